/*
 * Manages the app's single logged-in WeChat user: manual login through the WeChat SDK, a recover
 * on start that reloads the stored user and refreshes its key, logout, and clearing the user when
 * code 1000 arrives. Most state changes go through dispatch, which feeds the plain and sticky
 * status streams and, for automatic paths, the recover-result stream, then sets or cancels timers
 * on a main-thread handler. The current user is shared state, mostly replaced under userLock
 * together with writes to the user database and UserSp. onCreate must run first because config, db
 * and sp are lateinit.
 */
package com.tencent.qqmusic.login.login

import android.os.Handler
import android.os.Looper
import com.tencent.blackkey.backend.adapters.SnsApiManager
import com.tencent.blackkey.backend.adapters.wx.WXAPI
import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.ExceptionUtils
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.module.interfaces.modules.LoginModule
import com.tencent.qqmusic.framework.module.interfaces.login.LoginError
import com.tencent.qqmusic.framework.module.interfaces.login.LoginErrorStep
import com.tencent.qqmusic.framework.module.interfaces.login.LoginResult
import com.tencent.qqmusic.framework.module.interfaces.login.persistence.UserDatabase
import com.tencent.qqmusic.framework.module.interfaces.login.user.LoginType
import com.tencent.qqmusic.framework.module.interfaces.login.user.User
import com.tencent.qqmusic.framework.network.ModuleRequestException
import com.tencent.qqmusic.login.UserManagerConfig
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.lordaren.cyclone.Cyclone
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds at most one user; isLogin() is just a check that user is non-null.
 */
@Export(config = IUserManagerConfig::class)
class UserManager : IManager {
    // user模块初始化相关
    private lateinit var context: IModularContext
    /**
     * Supplies the network calls, error mapping and lifecycle callbacks used below; built in
     * onCreate.
     */
    private lateinit var config: IUserManagerConfig
    /**
     * Null means logged out; logout, a recover error and an accepted 1000 code all reset it to
     * null.
     */
    private var user: User? = null
    private lateinit var db: UserDatabase
    private lateinit var sp: UserSp

    /**
     * Stays true from the start of a manual login until the SDK answers or the backend call ends;
     * while true, 1000 codes are ignored.
     */
    private var isLoggingIn = false
    /** 本次启动后是否完成过真实强登录（登录 dispatch 或 recover 成功） */
    private var isStrongLogin = false
    // 是否需要通知登录过期
    private var needNotifyLoginExpired = false
    /**
     * onDestroy disposes only what is added here: the refreshUser, recover and observeCgiResponse
     * subscriptions.
     */
    private val disposable = CompositeDisposable()

    /**
     * Keeps the user swap, database write and dispatch together, so observers see them in one
     * order.
     */
    private val userLock = Any()

    /**
     * A PublishSubject, so late subscribers miss earlier statuses.
     */
    private val _source: Subject<LoginStatus> = PublishSubject.create()
    /**
     * Replays the latest status to new subscribers; sourceSticky also drops consecutive repeats.
     */
    private val _sourceSticky = BehaviorSubject.create<LoginStatus>()
    /**
     * Fed only by dispatch calls with isAuto = true, which come from recover.
     */
    private val _recoverResult = BehaviorSubject.create<LoginStatusWithCode>()

    // 更新loginKey handler
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Posted two hours after each non-NULL dispatch; a successful key refresh dispatches
     * REFRESH_KEY, which posts it again, so it repeats while logged in.
     */
    private val refreshKeyRunnable = Runnable {
        Logger.i(TAG, "[refreshKeyRunnable] run")
        refreshLoginMusicKey()
    }
    private val refreshUserRunnable = {
        Logger.i(TAG, "[refreshUserRunnable] run")
        refreshUser()
    }

    /**
     * 登录状态事件流
     */
    val source: Observable<LoginStatus>
        get() = _source

    /**
     * 自动刷新结果事件流
     */
    val recoverResult: Observable<LoginStatusWithCode>
        get() = _recoverResult

    /**
     * Looked up from the global MusicContext on every access rather than from the stored context.
     */
    val wxApi: WXAPI
        get() = (MusicContext.get() as IModularContext).getManager(SnsApiManager::class.java).wxApi

    /**
     * 去重后的登录状态事件流
     */
    val sourceSticky: Observable<LoginStatus> = _sourceSticky.distinctUntilChanged()

    /**
     * Returns the uin that dispatch saves for non-NULL statuses.
     */
    fun getLastUin(): String = sp.getLastUin()

    // region life cycle
    override fun onCreate(context: IModularContext) {
        this.context = context
        // config has to exist before db, because the database comes from config.
        this.config = UserManagerConfig()
        this.db = config.getUserDatabase(context)
        this.sp = UserSp(context.rootContext)
        // Called last, once every lateinit field is set.
        config.onManagerCreated(context, this)
    }

    // 检测到登录过期事件 notify
    private val networkErrorEvent = PublishSubject.create<Int>()
    /**
     * Only code 1000 passes; every other code sent to onLoginExpired is dropped.
     */
    private val loginExpiredEvent = networkErrorEvent.filter { it == 1000 }

    fun onLoginExpired(code: Int) {
        networkErrorEvent.onNext(code)
    }

    override fun onDestroy(context: IModularContext) {
        // Removes every posted runnable, including the key-refresh timer and the VIP-expiry
        // timers.
        refreshHandler.removeCallbacksAndMessages(null)
        disposable.dispose()
        config.onManagerDestroyed(context)
    }

    /**
     * If a user still exists when the basic info arrives, merges it, saves it and dispatches
     * REFRESH; errors are swallowed.
     */
    fun refreshUser() {
        disposable.add(
            config.fetchUserBasicInfo(null)
                .subscribe({ response ->
                    user?.let {
                        it.setUserData(response.userData)
                        db.userDao().upsert(it)
                        dispatch(LoginStatus.REFRESH)
                    }
                }, {})
        )
    }

    /**
     * Emits NULL without dispatch, so timers, the saved uin and recoverResult stay unchanged.
     */
    fun onLoginCancel() {
        _source.onNext(LoginStatus.NULL)
        _sourceSticky.onNext(LoginStatus.NULL)
    }

    /**
     * Result codes: 4 WeChat not installed, 3 cancelled by user, 2 failure with a LoginError, 1
     * success with the response code.
     */
    fun login(callback: (LoginResult) -> Unit) {
        Logger.i(TAG, "[login] ")
        if (wxApi.isWXInstall().not()) {
            callback(LoginResult(4, null))
            return
        }
        isLoggingIn = true
        wxApi.login("test") {
            when (it.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    isLoggingIn = false
                    callback(LoginResult(3, null))
                }
                BaseResp.ErrCode.ERR_OK -> {
                    // Trades the WeChat code for a music key on the io thread; doFinally clears
                    // isLoggingIn after success or error.
                    config.loginByUser(it.code, wxApi.appId)
                        .subscribeOn(Schedulers.io())
                        .doFinally { isLoggingIn = false }
                        .subscribe({ response ->
                            Logger.i(TAG, "[login] response=%s", response)
                            synchronized(userLock) {
                                val result = response.musicKey!!
                                val user = User(result.musicKey, LoginType.WECHAT).apply {
                                    setUserKey(result)
                                    setUserData(response.userData)
                                }
                                Logger.i(TAG, "[login] user=%s", user)
                                Logger.e(TAG, "[login] authst=%s, refreshToken=%s", !user.wxOpendId.isNullOrEmpty(), !user.wxMusicId.isNullOrEmpty())
                                sp.setLastUpdateKeyTime()
                                // The value returned by upsert becomes the current user.
                                this.user = db.userDao().upsert(user)
                                // Re-arms the expired-login notice that observeCgiResponse turns
                                // off once it fires.
                                needNotifyLoginExpired = true
                                config.onLoginSucceed()
                                callback(LoginResult(1, null, response.responseCode))
                                dispatch(LoginStatus.LOGIN)
                                // Set after dispatch, so LOGIN observers that run synchronously
                                // still read isStrongLogin() as false.
                                isStrongLogin = true
                                ModuleHub.get().getModule(LoginModule::class.java).load()
                            }
                        }, { throwable ->
                            Logger.e(TAG, "[login] error and current user=$user", throwable)
                            callback(
                                LoginResult(
                                    2,
                                    config.getLoginError(throwable)
                                )
                            )
                            // "manual" marks this path, and "auto" marks the recover path.
                            config.onLoginFailed(throwable, "manual", sp)
                        })
                }
                else -> {
                    isLoggingIn = false
                    // Any SDK code other than OK or cancel becomes a STEP_WXSDK error; a null
                    // errStr becomes an empty string.
                    val error = LoginError(
                        LoginErrorStep.STEP_WXSDK,
                        it.errCode,
                        it.errStr ?: ""
                    )
                    config.onLoginFailed(error, "manual", sp)
                    callback(LoginResult(2, error))
                }
            }
        }
    }

    /**
     * Loads the top stored user on the io thread, then refreshes its key and fetches basic info
     * with the new key.
     */
    fun recover() {
        disposable.add(
            Maybe.fromCallable {
                user = db.userDao().queryTop()
                Logger.i(TAG, "[recover] init user=$user")
                user
            }.flatMap { user ->
                config.refreshKey(user, wxApi.appId)
                    .flatMap { config.fetchUserBasicInfo(it) }
                    .toMaybe()
            }
                .subscribeOn(Schedulers.io())
                .doOnEvent { str, th ->
                    if (str == null && th == null) {
                        // A null value with no error means fromCallable found no stored user, so
                        // the Maybe completed empty and recoverResult gets NULL with code 0.
                        dispatch(LoginStatus.NULL, isAuto = true)
                    }
                }
                .doAfterTerminate {
                    // The 1000-code observer starts only once recover ends, with success or error,
                    // so earlier codes are never seen.
                    disposable.add(observeCgiResponse())
                }
                .subscribe({ response ->
                    Logger.i(TAG, "[recover] response: $response")
                    synchronized(userLock) {
                        val result = response.musicKey!!
                        val user = User(result.musicKey, LoginType.WECHAT).apply {
                            val opendId = result.openId // 获取当前登录的authst
                            // The qualified this reaches the user loaded by queryTop, not the new
                            // User being built.
                            if (opendId != this@UserManager.user?.wxOpendId) {
                                // authst 变化时记下更新时间
                                sp.setLastUpdateKeyTime()
                            }
                            setUserKey(result)
                            // The refresh-token time changes only when the token itself changes;
                            // the error branch compares that time with 30 days.
                            if (result.refreshToken != sp.getLastRefreshToken()) {
                                sp.setLastRefreshToken(result.refreshToken)
                                sp.setLastRefreshTokenTime(System.currentTimeMillis())
                            }
                        }
                        Logger.i(TAG, "[recover] remote result user=${this.user}")
                        // Unlike login, this keeps the object passed to upsert, not its return
                        // value.
                        db.userDao().upsert(user)
                        this.user = user
                        ModuleHub.get().getModule(LoginModule::class.java).load()
                        config.onLoginSucceed()
                        dispatch(LoginStatus.LOGIN, isAuto = true)
                        isStrongLogin = true
                    }
                }, { throwable: Throwable ->
                    val th = ExceptionUtils.unwrap(throwable)
                    // The failure is reported unless it is an expired-login error and the token
                    // was saved at least 30 days ago: expired after 31 days is not reported,
                    // expired after 10 days is.
                    if (!config.isLoginExpired(throwable) || System.currentTimeMillis() - sp.getLastRefreshTokenTime() < WX_TOKEN_EXPIRATION) {
                        config.onLoginFailed(throwable, "auto", sp)
                    }
                    Logger.e(TAG, "[recover] error and current user=$user", th)
                    synchronized(userLock) {
                        // 出错时清除用户登录状态
                        if (user != null) {
                            user = null
                            db.userDao().clear()
                            // Passes the response code of a ModuleRequestException, or 0
                            // otherwise, on to recoverResult.
                            dispatch(LoginStatus.NULL, if (throwable is ModuleRequestException) throwable.responseCode else 0, isAuto = true)
                        }
                    }
                })
        )
    }

    fun logout() {
        Logger.i(TAG, "[logout] ")
        // Runs on the io thread; dispatch NULL then cancels the key timer, but VIP-expiry timers
        // stay posted, and their refreshUser does nothing while user is null.
        Completable.fromAction {
            synchronized(userLock) {
                user = null
                ModuleHub.get().getModule(LoginModule::class.java).load()
                sp.clearLastUpdateTime()
                sp.clearLastRefreshToken()
                db.userDao().clear()
                dispatch(LoginStatus.NULL)
                Cyclone.session.clear()
                Cyclone.adapter.wns.unbindUid()
            }
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Empty string when logged out.
     */
    fun uin() = user?.uin ?: ""

    fun user() = user

    fun isLogin() = user != null

    fun isStrongLogin() = isStrongLogin

    /**
     * False whenever logged out, even for an empty uin.
     */
    fun sameUser(uin: String): Boolean = isLogin() && uin() == uin

    fun save() {
        synchronized(userLock) {
            user?.let {
                // REFRESH goes out before the asynchronous database write, so observers may act
                // before the save finishes.
                dispatch(LoginStatus.REFRESH)
                Completable.fromAction {
                    db.userDao().upsert(it)
                }.subscribeOn(Schedulers.io())
                    .subscribe()
            }
        }
    }

    /**
     * LOGIN and REFRESH must be dispatched only while user is set, because scheduleRefresh uses
     * user!! for them.
     */
    private fun dispatch(status: LoginStatus, errorCode: Int = 0, isAuto: Boolean = false) {
        _source.onNext(status)
        _sourceSticky.onNext(status)
        if (isAuto) {
            _recoverResult.onNext(LoginStatusWithCode(status, errorCode))
        }
        scheduleRefresh(status)
        if (status != LoginStatus.NULL) {
            // NULL leaves the last saved uin in place.
            sp.setLastUin(user?.uin ?: "")
        }
    }

    private fun refreshLoginMusicKey(){
        user?.let { currentUser ->
            config.refreshKey(currentUser, wxApi.appId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { data ->
                        synchronized(userLock) {
                            // The identity check drops the result if logout or another login
                            // replaced the user while the request ran.
                            if (user !== currentUser) return@subscribe
                            ModuleHub.get().getModule(LoginModule::class.java).load()
                            Logger.i(TAG, "[refreshLoginMusicKey] refresh finish, data: $data")
                            // user非null, 刷新musicKey时的判断
                            if (currentUser.wxOpendId != data.openId) {
                                sp.setLastUpdateKeyTime()
                            }
                            currentUser.setUserKey(data)
                            db.userDao().upsert(currentUser)
                            // Dispatching REFRESH_KEY re-posts the two-hour timer, which keeps the
                            // refresh loop going.
                            dispatch(LoginStatus.REFRESH_KEY)
                        }
                    },
                    { error ->
                        Logger.e(TAG, "[refreshLoginMusicKey] ", error)
                    }
                )
        }
    }

    private fun scheduleRefreshLoginKey() {
        refreshHandler.postDelayed(
            refreshKeyRunnable,
            PERIOD_REFRESH_KEY
        )
    }

    private fun cancelRefreshLoginKey() {
        Logger.i(TAG, "[cancelRefreshLoginKey]")
        refreshHandler.removeCallbacks(refreshKeyRunnable)
    }

    private fun scheduleReFreshExpiredStatus(user: User) {
        // No end time means no timer.
        if (user.vip_end_time.isBlank()) return
        val now = System.currentTimeMillis()
        val expiredTime = try {
            // Parsed in the default time zone; any parse failure logs a warning and schedules
            // nothing.
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
            df.parse(user.vip_end_time).time
        } catch (e: Exception) {
            Logger.w(TAG, "failed to parse vip_end_time", e)
            return
        }

        // End in 3 h gives a delay of 10,800,000 + 5,000 = 10,805,000 ms; an end time that has
        // passed or is 24 h or more away schedules nothing.
        if (expiredTime > now && expiredTime - now < 86400_000L) {
            // expired in 24h
            val delay = (expiredTime - now) + 5000L
            Logger.i(TAG, "[scheduleReFreshExpiredStatus] vip is about to be expired, refreshUser() will be called after $delay ms")
            refreshHandler.postDelayed({ refreshUserRunnable() }, delay)
        }
    }

    private fun scheduleRefresh(status: LoginStatus) {
        Logger.i(TAG, "scheduleRefresh, status: ${status.name}")
        // REFRESH_KEY and NULL do not recheck VIP expiry.
        if (status == LoginStatus.LOGIN || status == LoginStatus.REFRESH) {
            // 检测如果当前是会员用户，则在会员过期前刷新
            scheduleReFreshExpiredStatus(user!!)
        }
        if (status != LoginStatus.NULL) {
            scheduleRefreshLoginKey()
        } else {
            cancelRefreshLoginKey()
        }
    }

    private fun observeCgiResponse(): Disposable {
        // Each new observer re-arms the notice.
        needNotifyLoginExpired = true
        return loginExpiredEvent.observeOn(Schedulers.io()).subscribe({
            // Checked once without the lock as a quick filter, then user is checked again under
            // it.
            if (needNotifyLoginExpired && user != null && !isLoggingIn) {
                Logger.i(TAG, "[observeCgiResponse] code=1000, notify")
                synchronized(userLock) {
                    if (user != null) {
                        user = null
                        db.userDao().clear()
                        dispatch(LoginStatus.NULL)
                    }
                }
                // After one notice, more 1000 codes are ignored until a login or a new observer
                // re-arms the flag.
                needNotifyLoginExpired = false
                config.onLoginExpired()
            }
        }, {

        })
    }

    companion object {
        private const val TAG = "UserManager"
        const val EVENT_ID_SOURCE = "sourceSticky"
        /**
         * Two hours, 7,200,000 ms.
         */
        private const val PERIOD_REFRESH_KEY = 2 * 60 * 60 * 1000L
        /**
         * 2,592,000,000 ms.
         */
        private const val WX_TOKEN_EXPIRATION: Long = 30 * 24 * 60 * 60 * 1000L // 30天
    }
}
