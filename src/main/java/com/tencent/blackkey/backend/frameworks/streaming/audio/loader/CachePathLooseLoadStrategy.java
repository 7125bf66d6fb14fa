/*
 * Finds a cached copy of the song through CacheSongManager, using the highest quality it has
 * cached. A quality lower than requested is accepted only when local preference is on. The path is
 * checked only for being non-empty, not for existing on disk.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.CacheSongManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

class CachePathLooseLoadStrategy implements LoadStrategy {
    private static final String TAG = "CachePathLooseLoadStrategy";

    @Nullable
    @Override
    public PlayPath loadPath(@NonNull Context context, @NonNull PlayArgs player, SongQuality quality, boolean local) {
        CacheSongManager cacheSongManager = ContextUtilKt.modularContext(context).getManager(CacheSongManager.class);

        // 验证是否在缓存表中，没有的话返回 null
        QQMusicStreamingExtraArgs extraArgs = player.getExtra(QQMusicStreamingExtraArgs.class);
        SongQuality highestCachedBitrate = cacheSongManager.findCachedQuality(extraArgs);
        // SongQuality.NULL from findCachedQuality means the song has no cache entry.
        if (highestCachedBitrate == SongQuality.NULL) {
            Logger.info(TAG, "[load] no cache!");
            return null;
        }

        // 判断缓存音质满足需求
        if (QQMusicStreamingExtraArgs.compareQuality(highestCachedBitrate, quality) < 0 && !local) {
            Logger.info(TAG, "[load] highestCachedBitrate (%s) < bitrate (%s) and not prefer local. abandon.", highestCachedBitrate, quality);
            return null;
        }

        // 获取缓存文件路径，返回
        String cachePath = cacheSongManager.getCachePath(extraArgs, highestCachedBitrate);
        if (!TextUtils.isEmpty(cachePath)) {
            Logger.info(TAG, "[load] got cache: %s, bitrate: %s", cachePath, highestCachedBitrate);
            return new PlayPath(cachePath, highestCachedBitrate);
        } else {
            // The message logs the requested quality, while the empty path belongs to
            // highestCachedBitrate.
            Logger.error(TAG, "[load] empty cachePath for bitrate: %s", quality);
            return null;
        }
    }
}
