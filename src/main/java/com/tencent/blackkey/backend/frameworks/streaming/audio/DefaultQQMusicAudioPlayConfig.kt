/*
 * Supplies default storage folders and a first-piece cache handler for audio playback; the class
 * is abstract, so any QQMusicAudioPlayConfig members not overridden here are left to subclasses.
 * Each folder comes from the context's storage in INNER mode, under a fixed name per purpose.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.handler.StreamCacheHandler
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.storage.StorageFolder
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.blackkey.media.player.PlayArgs

abstract class DefaultQQMusicAudioPlayConfig : QQMusicAudioPlayConfig {
    override fun getAudioCacheStorage(context: IModularContext): StorageFolder {
        // The audio cache storage is the audio_dec_cache folder, not audio_cache; audio_cache
        // belongs to the decrypt buffer below.
        return context.storage.getFolder(StoreMode.INNER, "audio_dec_cache")
    }

    override fun getDecryptBufferStorage(context: IModularContext): StorageFolder {
        return context.storage.getFolder(StoreMode.INNER, "audio_cache")
    }

    override fun createFirstPieceHandler(context: IModularContext, playArgs: PlayArgs): CacheManager? {
        // A new StreamCacheHandler is built on every call, bound to the given play arguments.
        return StreamCacheHandler(context, playArgs)
    }

    override fun getCacheFolder(context: IModularContext): StorageFolder {
        return context.storage.getFolder(StoreMode.INNER, "song_cache")
    }

    /**
     * Returns 60 for any context.
     */
    override fun getDefaultCacheSize(context: IModularContext) = 60
}
