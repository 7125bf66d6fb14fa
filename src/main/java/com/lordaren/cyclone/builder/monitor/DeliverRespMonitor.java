/*
 * Callback contract for observing the outcome of a network Request: error receives the request
 * with its NetworkError, and resp the request with its NetworkResponse.
 */
package com.lordaren.cyclone.builder.monitor;

import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

import org.jetbrains.annotations.NotNull;

public interface DeliverRespMonitor {
   void error(@NotNull Request request, @NotNull NetworkError error);

   void resp(@NotNull Request request, @NotNull NetworkResponse response);
}
