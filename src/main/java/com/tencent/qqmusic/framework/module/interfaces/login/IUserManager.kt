package com.tencent.qqmusic.framework.module.interfaces.login

import com.tencent.qqmusic.framework.module.interfaces.login.user.User

/**
 * The login service the "login" module exports: who is signed in, and signing in and out.
 */
interface IUserManager {
    fun isStrongLogin(): Boolean

    fun isWXLogin(): Boolean

    fun refreshUser()

    fun getLastUin(): String

    fun onLoginCancel()

    fun login(callback: (LoginResult) -> Unit)

    fun recover()

    fun logout()

    fun uin(): String

    fun user(): User?

    fun isLogin(): Boolean

    fun sameUser(uin: String): Boolean

    fun save()

    /**
     * Has the service take up the current user again after a sign-in or sign-out; the service
     * reads the user from UserManager on every call, so there is nothing to reload.
     */
    fun load() {}
}
