/*
 * Saves, loads and clears a Weibo OAuth token in private SharedPreferences under one fixed file
 * name, one key per token field. saveToken writes the user id, token, refresh token and expiry
 * time in one edit. loadToken always returns a token object and fills any field never saved with
 * the preferences' default. clearToken drops the token fields but keeps the user id, while
 * clearAll empties the whole file. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo

import android.content.Context
import com.sina.weibo.sdk.auth.Oauth2AccessToken

/**
 * Keeps the signed-in Weibo user's token in the "weibo_token" preferences.
 */
object WeiboTokenStore {

    private const val PREFS_NAME = "weibo_token"
    private const val KEY_UID = "uid"
    private const val KEY_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_EXPIRES = "expires_in"

    @JvmStatic
    fun saveToken(context: Context, token: Oauth2AccessToken) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_UID, token.uid)
            .putString(KEY_TOKEN, token.token)
            .putString(KEY_REFRESH_TOKEN, token.refreshToken)
            .putLong(KEY_EXPIRES, token.expiresTime)
            .apply()
    }

    @JvmStatic
    fun loadToken(context: Context): Oauth2AccessToken {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return Oauth2AccessToken().apply {
            uid = prefs.getString(KEY_UID, "")
            token = prefs.getString(KEY_TOKEN, "")
            refreshToken = prefs.getString(KEY_REFRESH_TOKEN, "")
            expiresTime = prefs.getLong(KEY_EXPIRES, 0)
        }
    }

    /** Forgets the token itself. */
    @JvmStatic
    fun clearToken(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .remove(KEY_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_EXPIRES)
            .apply()
    }

    /** Forgets everything kept about the user. */
    @JvmStatic
    fun clearAll(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
