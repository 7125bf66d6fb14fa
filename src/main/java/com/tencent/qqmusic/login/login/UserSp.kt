/*
 * Stores the login state in a private SharedPreferences file named "user": the last uin, the time
 * the key was last updated, and the last refresh token with its time. Writes use apply(), so they
 * show in memory at once and reach disk later. An empty string means no uin or token, and -1 means
 * no timestamp.
 */
package com.tencent.qqmusic.login.login

import android.content.Context
import android.content.SharedPreferences

class UserSp(context: Context) {
    private val sp: SharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    // 保存 uin
    fun setLastUin(uin: String) {
        sp.edit().putString("uin", uin).apply()
    }

    /**
     * Returns an empty string if no uin has been saved.
     */
    fun getLastUin(): String {
        return sp.getString("uin", "")
    }

    /**
     * 设置上一次 Update key 的时间戳
     */
    fun setLastUpdateKeyTimeStamp(timeInMillis: Long) {
        sp.edit().putLong(LAST_UPDATE_KEY_TIME_STAMP, timeInMillis).apply()
    }

    /**
     * 获取上一次 Update key 的时间戳
     */
    fun getLastUpdateKeyTimeStamp(): Long =
        sp.getLong(LAST_UPDATE_KEY_TIME_STAMP, -1L)

    /**
     * Saves the current time in milliseconds, so later checks can compare it with
     * System.currentTimeMillis().
     */
    fun setLastUpdateKeyTime() {
        setLastUpdateKeyTimeStamp(System.currentTimeMillis())
    }

    /**
     * Uses -1, the same as the getter's default, so a cleared value reads the same as one never
     * set.
     */
    fun clearLastUpdateTime() {
        setLastUpdateKeyTimeStamp(-1L)
    }

    fun getLastRefreshToken(): String = sp.getString(LAST_REFRESH_TOKEN, "")

    fun setLastRefreshToken(token: String) = sp.edit().putString(LAST_REFRESH_TOKEN, token).apply()

    // 获取上次 RefreshToken 时间戳
    fun getLastRefreshTokenTime(): Long = sp.getLong(LAST_REFRESH_TOKEN_TIME, -1L)

    // 保存上次 RefreshToken 时间戳
    fun setLastRefreshTokenTime(timeInMillis: Long) {
        sp.edit().putLong(LAST_REFRESH_TOKEN_TIME, timeInMillis).apply()
    }

    /**
     * Clears the token and its time together, so a stale time never stays paired with an empty
     * token.
     */
    fun clearLastRefreshToken() {
        setLastRefreshToken("")
        setLastRefreshTokenTime(-1L)
    }

    companion object {
        private const val LAST_UPDATE_KEY_TIME_STAMP = "last_update_key_time_stamp"
        private const val LAST_REFRESH_TOKEN = "last_refresh_token"
        private const val LAST_REFRESH_TOKEN_TIME = "last_refresh_token_time"
    }
}
