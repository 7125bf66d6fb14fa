/*
 * Resolves where to play a song from. getPlayFilePath picks a strict or a loose pair of
 * strategies, tries the downloaded-file strategy first and the cache strategy second, and returns
 * the first non-null PlayPath. Both strategies receive the quality from the song's extra args and
 * the localFirst flag. findPlayableSource separately asks each provider's config in list order and
 * returns the first entry found.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.source.MediaSourceProvider;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.cache.CacheEntry;

import java.util.List;

/**
 * 获取歌文件的播放地址
 */
public class PlayPathLoader {
    private static final String TAG = "PlayPathLoader";

    @Nullable
    public static CacheEntry findPlayableSource(@NonNull List<MediaSourceProvider> source, @NonNull PlayArgs args, boolean localFirst) {
        // The first provider in list order that returns an entry wins; an empty list yields null.
        for (MediaSourceProvider provider : source) {
            CacheEntry result = provider.getConfig().get(args, localFirst);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     *
     * @param context 调用方
     * @param player 需要播放的歌曲参数
     * @param localFirst 是否本地优先
     * @param viaCache 是否使用严格策略
     * @return song file path
     */
    @Nullable
    public static PlayPath getPlayFilePath(@NonNull Context context, @NonNull PlayArgs player, boolean localFirst, boolean viaCache)
            throws IllegalArgumentException {
        QQMusicStreamingExtraArgs ex = player.getExtra(QQMusicStreamingExtraArgs.class);

        Logger.info(TAG, "[getPlayFilePath] getPlayFilePath enter. songId: %d, bitrate: %s, strict: %b", player.getSongId(), ex.getQuality(), viaCache);

        LoadStrategy primaryStrategy, secondaryStrategy;

        // Strict strategies require an exact quality match, and the strict cache strategy also
        // requires the file to exist. Loose strategies accept equal or better quality, or any
        // quality when localFirst is set.
        if (viaCache) {
            Logger.info(TAG, "[getPlayFilePath] use strict strategy");
            primaryStrategy = new LocalPathStrictLoadStrategy();
            secondaryStrategy = new CachePathStrictLoadStrategy();
        } else {
            Logger.info(TAG, "[getPlayFilePath] use loose strategy");
            primaryStrategy = new LocalPathLooseLoadStrategy();
            secondaryStrategy = new CachePathLooseLoadStrategy();
        }

        // ---- 从本地池子读取 ----
        PlayPath playPath = primaryStrategy.loadPath(context, player, ex.getQuality(), localFirst);
        if (playPath != null) {
            Logger.info(TAG, "[getPlayFilePath] got local path: %s, quality: %s", playPath.path, playPath.quality);
            return playPath;
        }

        // ---- 从缓存池子读取 ----
        playPath = secondaryStrategy.loadPath(context, player, ex.getQuality(), localFirst);
        if (playPath != null) {
            Logger.info(TAG, "[getPlayFilePath] got cache path: %s, quality: %s", playPath.path, playPath.quality);
            return playPath;
        }

        Logger.info(TAG, "[getPlayFilePath] no local path and cache path!");

        return null;
    }
}
