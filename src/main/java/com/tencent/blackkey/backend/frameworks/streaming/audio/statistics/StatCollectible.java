/*
 * A player listener setter that can also write its collected statistics into a given Bundle.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.os.Bundle;

import com.tencent.blackkey.media.player.PlayerListenerSetter;

import org.jetbrains.annotations.NotNull;

public interface StatCollectible extends PlayerListenerSetter {
    void sendStat(@NotNull Bundle bundle);
}
