package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.Context
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.common.utils.deleteChildRecursively
import com.tencent.blackkey.common.utils.renameTo
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.PlayerState
import com.tencent.blackkey.media.player.cache.CacheEntry
import com.tencent.blackkey.media.player.cache.MediaCache
import java.io.File

/**
 * The songs of QQMusicSource that were played whole, one file a song (named by its file key) in
 * the app's "song_cache" folder.
 */
class QQMusicMediaCache(private val context: Context) : MediaCache {

    private val folder by lazy { context.modularContext().storage.getFolder(StoreMode.INNER, "song_cache") }

    private fun key(playArgs: PlayArgs): String = playArgs.fileKey ?: playArgs.id.toString()

    override fun get(playArgs: PlayArgs, force: Boolean): CacheEntry? {
        val key = key(playArgs)
        val entry = SongCacheEntry(folder.fileIn(key), key)
        return if (force || entry.isValid) entry else null
    }

    override fun put(playArgs: PlayArgs, file: File) {
        val dest = folder.fileIn(key(playArgs))
        if (file.absolutePath != dest.absolutePath) {
            renameTo(file, dest)
        }
    }

    override fun contains(playArgs: PlayArgs): Boolean = get(playArgs, false) != null

    override fun verify(playArgs: PlayArgs, file: File, duration: Long, size: Long): Boolean =
        file.isFile && file.length() > 0 && (size <= 0 || file.length() == size)

    override fun getLength(playArgs: PlayArgs, file: File): Long = if (file.isFile) file.length() else 0

    override fun clear() {
        folder.getDirectory().deleteChildRecursively()
    }

    private class SongCacheEntry(file: File, key: String) : CacheEntry(file, key, PlayerState.STATE_IDLE) {

        override fun compareSameKind(otherEntry: CacheEntry): Int = file.lastModified().compareTo(otherEntry.file.lastModified())

        override fun isAvailable(): Boolean = file.isFile && file.length() > 0
    }
}
