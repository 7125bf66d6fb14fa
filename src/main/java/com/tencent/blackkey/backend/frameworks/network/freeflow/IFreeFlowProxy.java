package com.tencent.blackkey.backend.frameworks.network.freeflow;

import kotlin.Metadata;

import org.apache.http.HttpRequest;
import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\b\u0010\b\u001a\u00020\u0007H&J\b\u0010\t\u001a\u00020\nH&J\b\u0010\u000b\u001a\u00020\fH&J\b\u0010\r\u001a\u00020\fH&J \u0010\u000e\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\n2\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0010\u001a\u00020\nH&J\b\u0010\u0011\u001a\u00020\fH&\u00a8\u0006\u0012"}, d2 = {"Lcom/tencent/blackkey/backend/frameworks/network/freeflow/IFreeFlowProxy;", "", "checkAndDoFreeFlowOperation", "", "request", "Lorg/apache/http/HttpRequest;", "requestType", "", "getFreeFlowReqType", "getUuid", "", "isFreeFlowUser", "", "isFreeFlowUser4Unicom", "logFreeFlowIp", "tag", "url", "needDoFreeFlowOperation", "freeflow_release"})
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
