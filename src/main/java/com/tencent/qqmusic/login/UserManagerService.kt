/*
 * Implements IUserManager by forwarding each call, except isWXLogin, to the UserManager looked up
 * from MusicContext at the time of the call. The class keeps no state of its own, so every call
 * sees the manager's current login state.
 */
package com.tencent.qqmusic.login

import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.module.interfaces.login.IUserManager
import com.tencent.qqmusic.framework.module.interfaces.login.LoginResult
import com.tencent.qqmusic.login.login.UserManager

class UserManagerService : IUserManager {
    override fun isStrongLogin(): Boolean {
        // Gives the same answer as isLogin, since both read UserManager.isLogin.
        return MusicContext.get().getManager(UserManager::class.java).isLogin()
    }

    override fun isWXLogin(): Boolean {
        // Always true and never consults UserManager.
        return true
    }

    override fun refreshUser() {
        return MusicContext.get().getManager(UserManager::class.java).refreshUser()
    }

    override fun getLastUin(): String {
        return MusicContext.get().getManager(UserManager::class.java).getLastUin()
    }

    override fun onLoginCancel() {
        MusicContext.get().getManager(UserManager::class.java).onLoginCancel()
    }

    override fun login(callback: (LoginResult) -> Unit) {
        MusicContext.get().getManager(UserManager::class.java).login(callback)
    }

    override fun recover() {
        MusicContext.get().getManager(UserManager::class.java).recover()
    }

    override fun logout() {
        MusicContext.get().getManager(UserManager::class.java).logout()
    }

    override fun uin() = MusicContext.get().getManager(UserManager::class.java).uin()

    override fun user() = MusicContext.get().getManager(UserManager::class.java).user()

    override fun isLogin() = MusicContext.get().getManager(UserManager::class.java).isLogin()

    /**
     * Compares the given uin against the manager's current user.
     */
    override fun sameUser(uin: String) =
        MusicContext.get().getManager(UserManager::class.java).sameUser(uin)

    override fun save() {
        MusicContext.get().getManager(UserManager::class.java).save()
    }
}
