/*
 * Opens the Cyclone preference store in multi-process mode and holds a cache key name for callers.
 */
package com.lordaren.cyclone.cache

import android.content.Context
import com.tencent.qqmusic.module.common.preference.SimplePreference

object CycloneSP {
    const val NAME = "Cyclone"

    const val KEY_WID_CACHE = "SP_KEY_WID_CACHE"

    fun get(): SimplePreference {
        return SimplePreference.open(NAME, Context.MODE_MULTI_PROCESS)
    }
}
