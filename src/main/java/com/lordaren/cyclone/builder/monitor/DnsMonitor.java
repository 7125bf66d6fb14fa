/*
 * Single-method listener that receives CgiAccessExpress data through onMusicUpdate.
 */
package com.lordaren.cyclone.builder.monitor;

import com.tencent.qqmusicplayerprocess.network.dns.source.CgiAccessExpress;

import org.jetbrains.annotations.NotNull;

public interface DnsMonitor {
   void onMusicUpdate(@NotNull CgiAccessExpress data);
}
