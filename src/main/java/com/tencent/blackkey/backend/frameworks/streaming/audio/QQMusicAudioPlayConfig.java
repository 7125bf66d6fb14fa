/*
 * Contract through which the audio streaming layer asks its host for playback settings. It covers
 * the default cache size, the folders for audio cache, decrypt buffers and whole-song cache,
 * whether a path is a downloaded file, and an optional CacheManager built for each PlayArgs.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio;

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.component.storage.StorageFolder;
import com.tencent.blackkey.media.player.PlayArgs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QQMusicAudioPlayConfig {

    int getDefaultCacheSize(@NotNull IModularContext context);

    /**
     * May return null, so callers must cope with having no handler for a given play.
     */
    @Nullable
    CacheManager createFirstPieceHandler(@NotNull IModularContext context, @NotNull PlayArgs playArgs);

    boolean isDownloadFile(@NotNull String path);

    @NotNull
    StorageFolder getAudioCacheStorage(@NotNull IModularContext context);

    @NotNull
    StorageFolder getDecryptBufferStorage(@NotNull IModularContext context);

    /**
     * Where the songs played whole are cached.
     */
    @NotNull
    StorageFolder getCacheFolder(@NotNull IModularContext context);
}
