/*
 * Wraps login-server module requests in RxJava Singles and maps their failures to LoginError
 * values tagged with a LoginErrorStep. loginByUser sends a Login call, parses the first response
 * item into MusicKeyData and chains into fetchUserBasicInfo. fetchUserBasicInfo puts that key into
 * request headers and pairs it with the parsed UserDataBean. getLoginError and isLoginExpired sort
 * thrown errors by whether they are a ModuleRequestException and by its response code. Among the
 * lifecycle hooks, onLoginExpired only logs and onManagerDestroyed clears the shared disposable;
 * the rest have empty bodies.
 */
package com.tencent.qqmusic.login

import com.tencent.blackkey.common.frameworks.moduler.Implementation
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.database.appDatabaseBuilder
import com.tencent.qqmusic.framework.module.interfaces.login.LoginError
import com.tencent.qqmusic.framework.module.interfaces.login.LoginErrorStep
import com.tencent.qqmusic.framework.module.interfaces.login.persistence.UserDatabase
import com.tencent.qqmusic.framework.module.interfaces.login.user.MusicKeyData
import com.tencent.qqmusic.framework.module.interfaces.login.user.User
import com.tencent.qqmusic.framework.module.interfaces.login.user.UserDataBean
import com.tencent.qqmusic.framework.network.RxRequestHelper
import com.tencent.qqmusic.framework.utils.rxModuleRequest
import com.tencent.qqmusic.login.login.IUserManagerConfig
import com.tencent.qqmusic.login.login.UserManager
import com.tencent.qqmusic.login.login.UserSp
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusic.framework.network.ModuleRequestException
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

@Implementation
class UserManagerConfig : IUserManagerConfig {

    companion object {
        private const val TAG = "UserManagerConfig"
    }

    /**
     * Shared subscription container; the only use shown here is the clear in onManagerDestroyed.
     */
    private val disposable = CompositeDisposable()

    /**
     * Builds the Login request from fields of the stored user and parses the module response into
     * MusicKeyData through RxRequestHelper. encryptUin.toLong() throws NumberFormatException for a
     * non-numeric uin, and it does so while the request is being built, before any Single exists.
     */
    override fun refreshKey(user: User, appId: String): Single<MusicKeyData> = JsonRequest().apply {
        putString("strAppid", appId)
        putLong("musicid", user.encryptUin.toLong())
        putString("musickey", user.wxOpendId)
        putString("refresh_token", user.wxMusicId)
        putString("unionid", user.musicKey)
        putInt("onlyNeedAccessToken", 0)
        putInt("forceRefreshToken", 0)
    }
        .let {
            MusicRequest.createModuleArgs(
                "tme_music.Login.LoginServer",
                "Login",
                it
            )
        }
        .buildRequest()
        .setPriority(3)
        .let { RxRequestHelper.rxModuleRequest(it, MusicKeyData::class.java) }

    /**
     * Single.create turns the callback-based send into a Single. Error codes: -1 for a null
     * response, -2 when there is no BasicinfoServer/CallBasicInfo item, -3 for a nonzero item
     * code, -4 for a transport error, and the item's own code (0 on that path) when its JSON does
     * not parse.
     */
    override fun fetchUserBasicInfo(musicKey: MusicKeyData?): Single<IUserManagerConfig.Response> =
        JsonRequest()
            .apply {
                // This placeholder is the only body field; the caller's identity goes in the
                // headers added below.
                putString("dummy", "")
            }
            .let {
                ModuleRequestArgs.create().addItem(
                    ModuleRequestItem.create()
                        .setModule("tme_music.Login.BasicinfoServer")
                        .setMethod("CallBasicInfo")
                        .setParam(it)
                )
            }
            .let { args ->
                Single.create<IUserManagerConfig.Response> {
                    args.buildRequest().apply {
                        // With a null key the request is sent with no login headers at all.
                        if (musicKey != null) {
                            putHeader("tmeLoginType", "1")
                            putHeader("qq", musicKey.qq)
                            putHeader("authst", musicKey.authst)
                            putHeader("wxopenid", musicKey.wxOpenId)
                            putHeader("wxrefresh_token", musicKey.wxRefreshToken)
                        }
                    }
                        .setPriority(3)
                        .send(object : ModuleRespListener.ModuleRespGetListener() {
                            override fun onSuccess(resp: ModuleResp?) {
                                if (resp == null) {
                                    it.onError(LoginError(LoginErrorStep.STEP_PROFILE, -1))
                                } else {
                                    resp.getItem("tme_music.Login.BasicinfoServer", "CallBasicInfo")
                                        ?.run {
                                            if (code == 0) {
                                                // A null parse result skips both lets and reaches
                                                // the elvis branch. Because code is 0 on this path,
                                                // a parse failure reports LoginError(STEP_PROFILE,
                                                // 0).
                                                GsonHelper.safeParseFromElement(
                                                    json,
                                                    UserDataBean::class.java
                                                )
                                                    ?.let { data ->
                                                        IUserManagerConfig.Response(
                                                            musicKey,
                                                            data
                                                        )
                                                    }
                                                    ?.let(it::onSuccess)
                                                    ?: it.onError(
                                                        LoginError(
                                                            LoginErrorStep.STEP_PROFILE,
                                                            code
                                                        )
                                                    )
                                            } else {
                                                // The server's item code is not passed on; every
                                                // nonzero code becomes -3.
                                                it.onError(
                                                    LoginError(
                                                        LoginErrorStep.STEP_PROFILE,
                                                        -3
                                                    )
                                                )
                                            }
                                        }
                                        ?: it.onError(
                                            LoginError(LoginErrorStep.STEP_PROFILE, -2)
                                        )
                                }
                            }

                            override fun onError(errorCode: Int) {
                                // The listener's errorCode is dropped, so every transport failure
                                // reads as -4.
                                it.onError(LoginError(LoginErrorStep.STEP_PROFILE, -4))
                            }
                        })
                }
            }

    /**
     * Only a ModuleRequestException maps to STEP_MODULE_REQUEST, with its response code.
     */
    override fun getLoginError(e: Throwable): LoginError {
        return if (e is ModuleRequestException) {
            LoginError(LoginErrorStep.STEP_MODULE_REQUEST, e.responseCode)
        } else LoginError(LoginErrorStep.STEP_UNKNOWN)
    }

    /**
     * Each call builds a new database named "user" on the application instance, passing
     * UserDatabase.migrations spread as varargs.
     */
    override fun getUserDatabase(context: IModularContext): UserDatabase {
        return appDatabaseBuilder(
            MusicApplication.getInstance(),
            UserDatabase::class.java,
            "user",
            *UserDatabase.migrations
        ).build()
    }

    /**
     * Only response code 1000 from a ModuleRequestException counts as an expired login.
     */
    override fun isLoginExpired(e: Throwable): Boolean =
        e is com.tencent.qqmusic.framework.network.ModuleRequestException && e.responseCode == 1000

    /**
     * Exchanges a login code for MusicKeyData, then calls fetchUserBasicInfo with it. The returned
     * Single emits only after both requests succeed, and it carries the same tmeLoginType header
     * of "1".
     */
    override fun loginByUser(code: String, appId: String): Single<IUserManagerConfig.Response> =
        JsonRequest()
            .apply {
                putString("code", code)
                putString("strAppid", appId)
                putInt("onlyNeedAccessToken", 0)
                putInt("forceRefreshToken", 0)
            }
            .let {
                MusicRequest.createModuleArgs(
                    "tme_music.Login.LoginServer",
                    "Login",
                    it
                )
            }
            .buildRequest()
            .putHeader("tmeLoginType", "1")
            .setPriority(3)
            .rxModuleRequest()
            .flatMap { resp ->
                val musicItem = resp.items.values.firstOrNull()
                // Goes on only when the overall code is 0 and an item exists. Otherwise it fails with
                // ModuleRequestException(resp, -1).
                if (resp.code == 0 && musicItem != null) {
                    // If the JSON is malformed, fromJson throws inside the flatMap mapper, and
                    // RxJava delivers that exception as the Single's error.
                    val musickey = GsonHelper.getGson().fromJson(
                        musicItem.json,
                        MusicKeyData::class.java
                    )
                    Logger.info("UserManagerConfig", "[WXLoginProcess] code=%s", resp.code.toString())
                    // Stamps the Login item's code onto the basic-info response. For example, a
                    // Login item with code 0 gives responseCode 0 whatever the basic-info call
                    // returned.
                    fetchUserBasicInfo(musickey).map {
                        it.responseCode = musicItem?.code ?: 0
                        it
                    }
                } else Single.error(ModuleRequestException(resp, -1))
            }

    override fun onLoginExpired() {
        Logger.info(TAG, "[onLoginExpired] ")
    }

    /**
     * onLoginFailed, onLoginSucceed and onManagerCreated have empty bodies.
     */
    override fun onLoginFailed(e: Throwable, method: String, sp: UserSp) {

    }

    override fun onLoginSucceed() {

    }

    override fun onManagerCreated(context: IModularContext, manager: UserManager) {

    }

    override fun onManagerDestroyed(context: IModularContext) {
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // able to accept new ones.
        disposable.clear()
    }
}
