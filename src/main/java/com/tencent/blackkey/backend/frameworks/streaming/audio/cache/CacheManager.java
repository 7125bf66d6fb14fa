/*
 * Contract for tracking cached ranges per file. It also covers a cache limit, the total cache
 * size, and binding to the current playback arguments.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

public interface CacheManager {
    long getCacheLimit();

    Pair<Long, Long> getCachedRange(@NonNull File file);

    void saveCacheRange(@NonNull File file, long start, long end);

    long getCacheSize();

    void setHost(PlayArgs playArgs);
}
