/*
 * Gives one place to open the app's private SharedPreferences files, each by its own name from
 * HippyGlobal.application. It also offers a typed getter and setter for the welcome-voice switch
 * stored in the settings file.
 */
package com.tencent.qqmusicbaby.storage

import android.content.Context
import android.content.SharedPreferences
import com.tencent.kg.hippy.loader.HippyGlobal

object SpManager {

    const val FIRST_OPERATION_SP = "FIRST_OPERATION_SP"
    const val KEY_IS_FIRST_LAUNCH = "KEY_IS_FIRST_LAUNCH"

    const val USER_BABYID_SP = "USER_BABYID_SP"

    const val SETTING_SP = "SETTING_SP"
    const val KEY_IS_WELCOME_VOICE_ON = "KEY_IS_WELCOME_VOICE_ON"


    fun getFirstOperSP(): SharedPreferences {
        return HippyGlobal.application
                .getSharedPreferences(FIRST_OPERATION_SP, Context.MODE_PRIVATE);
    }

    fun getUserBabyIdSP(): SharedPreferences {
        return HippyGlobal.application
                .getSharedPreferences(USER_BABYID_SP, Context.MODE_PRIVATE);
    }

    fun getSettingSP(): SharedPreferences {
        return HippyGlobal.application
                .getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE)
    }


    fun isWelcomeVoiceOn(): Boolean {
        // Defaults to true, so the welcome voice stays on until the user turns it off.
        return getSettingSP().getBoolean(KEY_IS_WELCOME_VOICE_ON, true)
    }

    fun setWelcomeVoiceSwitch(isOn: Boolean) {
        // apply() writes to disk asynchronously, but isWelcomeVoiceOn sees the new value right
        // away.
        getSettingSP().edit().putBoolean(KEY_IS_WELCOME_VOICE_ON, isOn).apply()
    }


}
