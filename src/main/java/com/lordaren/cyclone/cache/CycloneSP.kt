package com.lordaren.cyclone.cache

import android.content.Context
import com.tencent.qqmusic.module.common.sp.SimpleSp

object CycloneSP {
    const val NAME = "Cyclone"

    const val KEY_WID_CACHE = "SP_KEY_WID_CACHE"

    fun get(): SimpleSp {
        // Opened with MODE_MULTI_PROCESS because the store is used across processes.
        return SimpleSp.get(NAME, Context.MODE_MULTI_PROCESS)
    }
}
