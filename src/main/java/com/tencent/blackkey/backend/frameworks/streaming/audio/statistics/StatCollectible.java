package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.os.Bundle;

import com.tencent.blackkey.media.player.PlayerListenerSetter;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcom/tencent/blackkey/backend/frameworks/streaming/audio/statistics/StatCollectible;", "Lcom/tencent/blackkey/media/player/Collectable;", "sendStat", "", "bundle", "Landroid/os/Bundle;", "tme_music_release"})
public interface StatCollectible extends PlayerListenerSetter {
    void sendStat(@NotNull Bundle bundle);
}
