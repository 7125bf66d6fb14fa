/*
 * Opens a private SharedPreferences store named DEBUG_CONFIG_SP through the application held by
 * HippyGlobal.
 */
package com.tencent.kg.hippy.loader.performance

import android.content.Context
import android.content.SharedPreferences
import com.tencent.kg.hippy.loader.HippyGlobal

object DebugConfigManager {

    const val DEBUG_CONFIG_SP = "DEBUG_CONFIG_SP"

    fun getDebugConfigSP(): SharedPreferences {
        return HippyGlobal.application.getSharedPreferences(DEBUG_CONFIG_SP, Context.MODE_PRIVATE)
    }
}
