package com.tencent.qqmusic.login.login

import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusic.framework.module.interfaces.login.LoginError
import com.tencent.qqmusic.framework.module.interfaces.login.persistence.UserDatabase
import com.tencent.qqmusic.framework.module.interfaces.login.user.MusicKeyData
import com.tencent.qqmusic.framework.module.interfaces.login.user.User
import com.tencent.qqmusic.framework.module.interfaces.login.user.UserDataBean
import io.reactivex.Single

/**
 * UserManager's config (UserManagerConfig): the server calls behind sign-in, key refresh and
 * profile fetch, how their errors read, the user database, and hooks on login events.
 */
interface IUserManagerConfig {

    /** The keys and the profile a sign-in or recover ended with. */
    class Response(val musicKey: MusicKeyData?, val userData: UserDataBean) {
        var responseCode: Int = 0

        override fun toString(): String = "Response{musicKey=$musicKey, responseCode=$responseCode}"
    }

    fun refreshKey(user: User, appId: String): Single<MusicKeyData>

    fun fetchUserBasicInfo(musicKey: MusicKeyData?): Single<Response>

    fun loginByUser(code: String, appId: String): Single<Response>

    fun getLoginError(e: Throwable): LoginError

    fun getUserDatabase(context: IModularContext): UserDatabase

    fun isLoginExpired(e: Throwable): Boolean

    fun onLoginExpired()

    fun onLoginFailed(e: Throwable, method: String, sp: UserSp)

    fun onLoginSucceed()

    fun onManagerCreated(context: IModularContext, manager: UserManager)

    fun onManagerDestroyed(context: IModularContext)
}
