package com.tencent.blackkey.backend.frameworks.streaming.audio.error

import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers the cache files that failed to play, per player type, so that they are not kept as
 * good copies of their songs.
 */
class CacheQueryManager : IManager {

    private val errors = ConcurrentHashMap<String, String>()

    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {
        errors.clear()
    }

    /** Records a failed read of the cache file at path. */
    fun onCacheError(path: String, playerType: Int, message: String) {
        errors["$playerType:$path"] = message
    }

    /** The error recorded for the cache file at path, or null. */
    fun findCache(path: String?, playerType: Int): String? =
        if (path == null) null else errors["$playerType:$path"]
}
