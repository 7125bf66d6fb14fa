/*
 * Contract for applying free-flow handling to an outgoing HttpRequest by request type, reporting
 * the user's free-flow status and uuid, and logging the request's IP.
 */
package com.tencent.blackkey.backend.frameworks.network.freeflow;

import org.apache.http.HttpRequest;
import org.jetbrains.annotations.NotNull;

public interface IFreeFlowProxy {
  void checkAndDoFreeFlowOperation(@NotNull HttpRequest request, int requestType);
  
  boolean needDoFreeFlowOperation();
  
  boolean isFreeFlowUser();
  
  int getFreeFlowReqType();
  
  @NotNull
  String getUuid();
  
  boolean isFreeFlowUser4Unicom();
  
  void logFreeFlowIp(@NotNull String tag, @NotNull HttpRequest request, @NotNull String url);
}
