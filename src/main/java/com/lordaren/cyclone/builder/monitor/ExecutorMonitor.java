/*
 * Pair of hooks, before and after, each given the Request they bracket.
 */
package com.lordaren.cyclone.builder.monitor;

import com.tencent.qqmusicplayerprocess.network.base.Request;

import org.jetbrains.annotations.NotNull;

public interface ExecutorMonitor {
   void after(@NotNull Request request);

   void before(@NotNull Request request);
}
