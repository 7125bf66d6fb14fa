/*
 * Implements MediaCache for playback by handing whole-song lookups, stores and clearing to the
 * CacheSongManager, and cached-range reads and writes to the AudioFirstPieceManager. get looks up
 * which quality of the song is cached and wraps that file in an entry keyed by the song's fileKey,
 * with the manager's crypto mode. contains is get without force.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.Context
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.AudioFirstPieceManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.CacheSongManager
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.cache.CacheEntry
import com.tencent.blackkey.media.player.cache.MediaCache
import com.tencent.component.song.definition.SongQuality
import java.io.File

/**
 * The caches of QQMusicSource: songs played whole are kept by the CacheSongManager, the first
 * pieces of songs by the AudioFirstPieceManager.
 */
class QQMusicMediaCache(private val context: Context) : MediaCache {

    /**
     * Fetched from the modular context on every use rather than held in a field.
     */
    private val songCache: CacheSongManager
        get() = context.modularContext().getManager(CacheSongManager::class.java)

    private val firstPieces: AudioFirstPieceManager
        get() = context.modularContext().getManager(AudioFirstPieceManager::class.java)

    override fun get(playArgs: PlayArgs, force: Boolean): CacheEntry? {
        // Play args without QQMusicStreamingExtraArgs never hit the cache, even with force.
        val extra = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java) ?: return null
        val quality = songCache.findCachedQuality(extra)
        // NULL means no quality of the song was found cached, so without force this is a miss.
        if (quality == SongQuality.NULL && !force) {
            return null
        }
        // With force and nothing cached, the entry points at the requested quality's cache path,
        // so isAvailable is what tells a real file.
        val path = songCache.getCachePath(extra, if (quality == SongQuality.NULL) extra.quality else quality)
        return SongCacheEntry(File(path), extra.fileKey, songCache.getCryptoMethod(extra))
    }

    override fun put(playArgs: PlayArgs, file: File) {
        songCache.handleBufferFile(file, playArgs)
    }

    override fun contains(playArgs: PlayArgs): Boolean = get(playArgs, false) != null

    /**
     * A size of zero or less means the expected size is unknown, so any non-empty file passes;
     * duration is not checked. Size 100 with a 99-byte file fails.
     */
    override fun verify(playArgs: PlayArgs, file: File, duration: Long, size: Long): Boolean =
        file.isFile && file.length() > 0 && (size <= 0 || file.length() == size)

    override fun getLength(playArgs: PlayArgs, file: File): Long = if (file.isFile) file.length() else 0

    override fun clear() {
        songCache.clearCache()
    }

    override fun getCachedEnd(playArgs: PlayArgs, file: File): Long =
        firstPieces.getFirstPieceFromCache(file, playArgs)

    override fun saveCacheRange(playArgs: PlayArgs, file: File, totalLength: Long, firstPieceSize: Long): Boolean =
        firstPieces.addFirstPieceToCache(file, playArgs, totalLength, firstPieceSize)

    private class SongCacheEntry(file: File, key: String, mode: Int) : CacheEntry(file, key, mode) {

        // Entries of this kind order by file modification time, older first.
        override fun compareSameKind(otherEntry: CacheEntry): Int = file.lastModified().compareTo(otherEntry.file.lastModified())

        override fun isAvailable(): Boolean = file.isFile && file.length() > 0
    }
}
