/*
 * Caching policy for online playback. It reads start and end ranges from the "audioStreaming"
 * config, turns each into a byte count with AudioFirstPieceManager.estimatePreloadSize, and
 * reports them as the cache size and the cache limit. Once playback reaches the start byte count,
 * it asks the media source registered for the player's provider to save the cached range. It stops
 * asking after a save reports success.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.handler;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.config.AudioStreamingConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.AudioFirstPieceManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.JsonParser;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.media.source.MediaSourceProvider;
import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

/**
 * 在线播放支持缓存策略
 */

public class StreamCacheHandler implements CacheManager {
    /**
     * These defaults are used when the config is absent or when a configured value is zero or
     * negative.
     */
    private static final int DEFAULT_START_RANGE = 5;
    private static final int DEFAULT_END_RANGE = 5;
    private final PlayArgs player;
    private final long startBytes;
    private final long endBytes;
    /**
     * Becomes true only when the source's saveCacheRange returns true; a false result lets the
     * next call try again.
     */
    private boolean cacheTriggered;
    private final MediaSourceProvider cacheSource;
    private final IModularContext modularContext;
    private final AudioFirstPieceManager cacheManager;

    public StreamCacheHandler(IModularContext modularContext, PlayArgs player) {
        this.modularContext = modularContext;
        this.player = player;
        cacheSource = MediaSourceRegistry.getSource(player.getProviderName());
        cacheTriggered = false;
        // This must be assigned before the estimatePreloadSize calls at the end of the
        // constructor.
        cacheManager = getCacheManager();

        AudioStreamingConfig audioStreamingConfig = modularContext.getManager(IConfigManager.class)
                .getOrRegister(AudioStreamingConfig.class, "", new JsonParser<>("audioStreaming"));

        int startRange = audioStreamingConfig == null ? DEFAULT_START_RANGE : audioStreamingConfig.getStartRange();
        int endRange = audioStreamingConfig == null ? DEFAULT_END_RANGE : audioStreamingConfig.getEndRange();

        // For example, a configured start range of 0 or -3 becomes 5.
        startRange = startRange <= 0 ? DEFAULT_START_RANGE : startRange;
        endRange = endRange <= 0 ? DEFAULT_END_RANGE : endRange;

        startBytes = cacheManager.estimatePreloadSize(startRange, player);
        endBytes = cacheManager.estimatePreloadSize(endRange, player);
    }

    @Override
    public Pair<Long, Long> getCachedRange(@NonNull File file) {
        // The first value is the file's current length on disk; the second is the end offset
        // reported by the source config for this player.
        long fileEnd = cacheSource.getConfig().getCachedEnd(player, file);
        return new Pair<>(file.length(), fileEnd);
    }

    @Override
    public long getCacheSize() {
        return startBytes;
    }

    @Override
    public long getCacheLimit() {
        return endBytes;
    }

    @Override
    public void setHost(PlayArgs args) {
        // This removes the first piece for the args passed in, not for the player this handler was
        // built with.
        cacheManager.removeFirstPieceFromCache(args);
    }

    @Override
    public void saveCacheRange(@NonNull File file, long position, long totalLength) {
        if (!cacheTriggered) {
            // For example, with startBytes at 200,000, a position of 150,000 does nothing, while
            // 250,000 triggers a save attempt.
            if (position >= startBytes) {
                cacheTriggered = cacheSource.getConfig().saveCacheRange(player, file, totalLength, startBytes);
            }
        }
    }

    private AudioFirstPieceManager getCacheManager() {
        return modularContext.getManager(AudioFirstPieceManager.class);
    }
}
