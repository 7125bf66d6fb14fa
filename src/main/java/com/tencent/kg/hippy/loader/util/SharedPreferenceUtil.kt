/*
 * Returns the private SharedPreferences file named by HIPPY_LOADER_VERSION_SP, looked up from
 * HippyGlobal.context on each call.
 */
package com.tencent.kg.hippy.loader.util

import android.content.Context
import android.content.SharedPreferences
import com.tencent.kg.hippy.loader.HippyGlobal

class SharedPreferenceUtil {

    companion object {

        private const val HIPPY_LOADER_VERSION_SP = "hippy_loader_version_sp"

        fun getSharedPreference(): SharedPreferences {
            return HippyGlobal.context.getSharedPreferences(HIPPY_LOADER_VERSION_SP,Context.MODE_PRIVATE)
        }

    }

}
