package com.tencent.blackkey.media.player.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

public interface MediaCache {
    /**
     * @return The cache entry of the given PlayArgs, or null.
     */
    @Nullable
    CacheEntry get(@NonNull PlayArgs playArgs, boolean force);

    /**
     * Links file to playArgs. get, contains and getLength take the same PlayArgs as their key.
     */
    void put(@NonNull PlayArgs playArgs, @NonNull File file);

    boolean contains(@NonNull PlayArgs playArgs);

    /**
     * Returns a check result rather than throwing, given the expected duration and size.
     */
    boolean verify(@NonNull PlayArgs playArgs, @NonNull File file, long duration, long size);

    long getLength(@NonNull PlayArgs playArgs, @NonNull File file);

    void clear();

    /**
     * Puts the cached first piece of playArgs into file; the bytes it holds now, 0 when there is
     * none.
     */
    long getCachedEnd(@NonNull PlayArgs playArgs, @NonNull File file);

    /**
     * Keeps the first firstPieceSize bytes of file (of totalLength) as the first piece of playArgs;
     * false when they were not kept.
     */
    boolean saveCacheRange(@NonNull PlayArgs playArgs, @NonNull File file, long totalLength, long firstPieceSize);
}
