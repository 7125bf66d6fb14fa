/*
 * Caches four push tokens in one private SharedPreferences file, one key each, through accessors
 * that @JvmStatic exposes to Java as static methods.
 */
package com.tencent.qqmusicbaby.push

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.framework.MusicContext
import kotlin.jvm.JvmStatic

object PushPrefrence {
    private const val NAME = "PushPrefrence"
    private const val KEY_MI_PUSH_ID_CACHE = "KEY_MI_PUSH_ID_CACHE"
    private const val KEY_HW_PUSH_ID_CACHE = "KEY_HW_PUSH_ID_CACHE"
    private const val KEY_OPPO_PUSH_ID_CACHE = "KEY_OPPO_PUSH_ID_CACHE"
    private const val KEY_VIVO_PUSH_ID_CACHE = "KEY_VIVO_PUSH_ID_CACHE"

    /**
     * Opened when the object is first touched, so MusicContext.get() must already return a context
     * by then.
     */
    private var mPreferences: SharedPreferences =
            MusicContext.get().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * apply() writes asynchronously; a null token removes the key, after which the getter returns
     * the empty-string default.
     */
    @JvmStatic
    fun setMiPushId(token: String?) {
        val editor = mPreferences.edit()
        editor.putString(KEY_MI_PUSH_ID_CACHE, token)
        editor.apply()
    }

    /**
     * Returns an empty string, not null, when no token has been stored.
     */
    @JvmStatic
    fun getMiPushId(): String? = mPreferences.getString(KEY_MI_PUSH_ID_CACHE, "")

    @JvmStatic
    fun setHwPushId(token: String?) {
        val editor = mPreferences.edit()
        editor.putString(KEY_HW_PUSH_ID_CACHE, token)
        editor.apply()
    }

    @JvmStatic
    fun getHwPushId(): String? = mPreferences.getString(KEY_HW_PUSH_ID_CACHE, "")

    @JvmStatic
    fun setOppoPushId(token: String?) {
        val editor = mPreferences.edit()
        editor.putString(KEY_OPPO_PUSH_ID_CACHE, token)
        editor.apply()
    }

    @JvmStatic
    fun getOppoPushId(): String? = mPreferences.getString(KEY_OPPO_PUSH_ID_CACHE, "")

    @JvmStatic
    fun getVivoPushId(): String? = mPreferences.getString(KEY_VIVO_PUSH_ID_CACHE, "")

    @JvmStatic
    fun setVivoPushId(token: String?) {
        val editor = mPreferences.edit()
        editor.putString(KEY_VIVO_PUSH_ID_CACHE, token)
        editor.apply()
    }

}
