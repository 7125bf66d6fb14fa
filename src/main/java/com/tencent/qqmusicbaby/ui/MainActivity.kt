/*
 * A launch activity that holds back its setup until the runtime permissions are answered, then
 * starts two Hippy controllers. One runs the view-less "service" bundle and receives app-level
 * events: player next/previous, foreground/background, link query parameters, page-close notices
 * and JS exceptions. The other runs the main page, whose root view is attached to the container.
 * Control runs onCreate → requestPermission → onRequestPermissionsResult (or straight on below API
 * 23) → onPermissionGranted, which then loads both controllers and posts delayed runnables. The
 * hippyView field is shared: onHippyViewCreateResult sets it, and HippyContainerRunnable polls for
 * it. mControllerList, from the base class, holds the controllers that loaded and is the target of
 * broadcast events.
 */
package com.tencent.qqmusicbaby.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tencent.blackkey.common.utils.AssetUtils
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.business.HippyEnginePoolInitCallback
import com.tencent.kg.hippy.loader.business.HippyEnginePoolManager
import com.tencent.kg.hippy.loader.business.HippyRootViewController
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener
import com.tencent.kg.hippy.loader.business.HippyViewInteractiveCallBack
import com.tencent.kg.hippy.loader.data.HippyHandleInfo
import com.tencent.kg.hippy.loader.data.MessageEvent
import com.tencent.kg.hippy.loader.performance.DebugConfigManager
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.framework.player.PlayManager
import com.tencent.qqmusic.framework.player.PrevNextCallback
import com.tencent.qqmusic.framework.player.PrevNextCallbackManager
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusic.login.login.UserManager
import com.tencent.qqmusic.login.login.LoginStatus
import com.tencent.qqmusic.mediaplayer.AudioPlayer
import com.tencent.qqmusic.mediaplayer.PlayerCallback
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.ReloadServiceEvent
import com.tencent.qqmusicbaby.hippy.adapter.MusicExceptionHandler
import com.tencent.qqmusicbaby.hippy.debug.HippyDemoInitActivity
import com.tencent.qqmusicbaby.hippy.handleChain.event.ClosePageEvent
import com.tencent.qqmusicbaby.push.ThirdPartyPushBinder
import com.tencent.qqmusicbaby.push.popPushEnabledSettingDialog
import com.tencent.qqmusicbaby.storage.SpManager
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class MainActivity : BaseActivity(),
        View.OnClickListener,
        HippyViewCreateListener,
        HippyViewInteractiveCallBack,
        MusicApplication.ApplicationFrontBackChangeCallBack {

    /**
     * Request code that onRequestPermissionsResult checks, so only this activity's own permission
     * request starts the setup path.
     */
    private val PERMISSION_CODE = 10001
    /**
     * Controller for the visible main page, created in loadMainPage; its creation result comes
     * back through this activity's onHippyViewCreateResult.
     */
    protected var hippyRootViewController: HippyRootViewController? = null
    /**
     * Controller for the page-less service bundle, which receives all app-level events sent here.
     * loadNoPageService replaces it, so code reads the field each time rather than keeping a
     * reference.
     */
    private var hippyNoPageController: HippyRootViewController? = null
    private var controllerHolder: Any? = null
    /**
     * Guard flag, because onPermissionGranted can be reached both from onCreate (below API 23) and
     * from the permission result callback; it limits the setup to one run per instance.
     */
    private var permissionGrantedHandled = false
    /**
     * Asked for together in one request; onRequestPermissionsResult judges them as a group by
     * summing their results.
     */
    private val permissions = arrayOf(
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Forwards player next/previous requests to the service page as events with an empty map;
     * while the service controller is null, nothing is sent.
     */
    private val prevNextCallback = object : PrevNextCallback {
        override fun onPlayNext() {
            //当前音乐下一首
            hippyNoPageController?.let { controller ->
                val para = HippyMap()
                sendEventToHippy(controller, "onPlayerShouldPlayNext", para)
            }
        }

        override fun onPlayPrevious() {
            //当前音乐上一首
            hippyNoPageController?.let { controller ->
                val para = HippyMap()
                sendEventToHippy(controller, "onPlayerShouldPlayPre", para)
            }
        }
    }
    /**
     * Root view of the main page, set on the UI thread after a successful creation and read by
     * HippyContainerRunnable.
     */
    private var hippyView: HippyRootView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //避免多次实例化
        if (!isTaskRoot) {
            // Returning right after finish() skips the layout, the permission request and every
            // registration below it.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // The result arrives later in onRequestPermissionsResult, and the rest of the setup
        // continues from there.
        requestPermission()
        PlayManager.bindServer(null)
        playWelcomeVoice()
        PrevNextCallbackManager.register(prevNextCallback)
        MusicApplication.getInstance().registerFrontBackChangeCallBack(this)
        // Below API 23, permissions are granted at install, so setup starts here; the guard flag
        // keeps any later permission callback from running it again.
        if (Build.VERSION.SDK_INT < 23) {
            onPermissionGranted()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both controllers are null-safe here, since they exist only once the permissions have
        // been granted.
        hippyRootViewController?.onDestroy()
        hippyNoPageController?.onDestroy()
        PrevNextCallbackManager.unregister(prevNextCallback)
        MusicApplication.getInstance().unregisterFrontBackChangeCallback(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // The data of a link delivered to the running activity goes to the service page; any
            // exception is caught and ignored, so a bad link cannot end the activity.
            intent?.data?.let { handleScheme(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Each query parameter becomes a string entry, so ?a=1&b=2 yields {a:"1", b:"2"}; for a
     * repeated name, getQueryParameter gives the first value. The inner `it` is the parameter
     * name, while the `it` passed to sendEventToHippy is the controller. With no service
     * controller, the link is dropped.
     */
    private fun handleScheme(data: Uri) {
        hippyNoPageController?.let {
            val map = HippyMap()
            data.queryParameterNames.forEach {
                map.pushString(it, data.getQueryParameter(it))
            }
            sendEventToHippy(it, "setSchemeParams", map)
        }
    }

    override fun onApplicationEnterForeground() {
        Logger.i("MainActivity", "MainActivity onApplicationEnterForeground")
        hippyNoPageController?.let {
            val para = HippyMap()
            // The service page tells the two states apart by "action": 1 here for foreground, and
            // 2 in the background handler below.
            para.pushInt("action", 1)
            sendEventToHippy(it, "appEvent", para)
        }
    }

    override fun onApplicationEnterBackground() {
        Logger.i("MainActivity", "MainActivity onApplicationEnterBackground")
        hippyNoPageController?.let {
            val para = HippyMap()
            para.pushInt("action", 2)
            sendEventToHippy(it, "appEvent", para)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.debug_hippy -> {
                startActivity(Intent(this@MainActivity, HippyDemoInitActivity::class.java))
            }
            R.id.reload_service -> {
                // Rebuilds the service controller from scratch, the same path as
                // ReloadServiceEvent.
                loadNoPageService()
            }
            else -> {

            }
        }
    }

    private fun playWelcomeVoice() {
        // When the setting is off, the method returns before any thread work.
        if (!SpManager.isWelcomeVoiceOn()) {
            return
        }

        ThreadUtils.runOnBackground {
            try {
                val file = File(cacheDir, "welcome.wav")
                // The asset is copied into the cache only on the first play, and later plays reuse
                // that file.
                if (!file.exists()) {
                    AssetUtils.copyAsset(this, "welcome.wav", file.absolutePath)
                }
                // The player is not kept in a field; WelcomeVoiceListener releases it when it
                // completes or fails.
                val audioPlayer = AudioPlayer(WelcomeVoiceListener()).apply {
                    setDataSource(file.absolutePath)
                    setVolume(1f, 1f)
                    start()
                }
            } catch (e: java.lang.Exception) {
                Logger.e(TAG, e)
            }
        }
    }

    private fun onPermissionGranted() {
        if (permissionGrantedHandled) {
            return
        }
        permissionGrantedHandled = true
        // Logs in with an empty page id and recovers the login module before either controller is
        // built.
        login("")
        ModuleHub.getInstance().getModule(LoginModule::class.java).recover()
        loadNoPageService()
        loadMainPage()
        // Posted delays are timed from this moment: the container attach is first tried at 2000
        // ms, the splash is hidden at 2200 ms and the launch link is delivered at 2500 ms.
        findViewById<RelativeLayout>(R.id.rl_BG)?.let {
            it.postDelayed(RlBgRunnable(it), 2200)
        }
        findViewById<LinearLayout>(R.id.hippy_container)?.let { viewContainer ->
            viewContainer.postDelayed(HippyContainerRunnable(viewContainer, this@MainActivity), 2000)
            try {
                // The launch intent's link is handed over 500 ms after the first attach attempt;
                // exceptions while reading it are ignored.
                intent.data?.let { uri ->
                    viewContainer.postDelayed(HippyUriRunnable(uri, viewContainer, this@MainActivity), 2500)
                }
            } catch (e: Exception) {
            }
        }
        // Sent at most once per install; see the flag in reportChannel.
        reportChannel()
    }

    private fun loadMainPage() {
        val spFirst = SpManager.getFirstOperSP()
        // The key is absent on the first run and defaults to true, so that run picks "signup" and
        // writes false at once; every later launch picks "main", even if the signup page never
        // loaded.
        val resId = if (spFirst.getBoolean("KEY_IS_FIRST_LAUNCH", true)) {
            spFirst.edit().putBoolean("KEY_IS_FIRST_LAUNCH", false).apply()
            "signup"
        } else {
            "main"
        }
        login(resId)
        var url: String
        if (DebugConfigManager.getDebugConfigSP().getBoolean("all_deubg", false)) {
            url = "http://hippy.example?hippy=" + getHippyPackage() + "&version=1.0.0"
        } else {
            url = "http://hippy.example?hippy=" + getHippyPackage() + "&version=1.0.0"
        }

        val bundleInfo = HippyBusinessBundleInfo.parseUrl(url)
        // A URL that fails to parse closes the activity and leaves hippyRootViewController null.
        if (bundleInfo == null) {
            Toast.makeText(this@MainActivity, "url解析失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // This activity is both the create listener and the interaction callback, so the result
        // lands in onHippyViewCreateResult and bridge calls land in onHippyViewBridge.
        hippyRootViewController = HippyRootViewController(this, bundleInfo, this, this)
    }

    private fun loadNoPageService() {
        val getDebug = DebugConfigManager.getDebugConfigSP().getBoolean("all_deubg", false)
        if (getDebug) {
        }
        val url = "http://hippy.example?hippy=service&version=1.0.0"
        val bundleInfo = HippyBusinessBundleInfo.parseUrl(url)
        if (bundleInfo == null) {
            Toast.makeText(this, "url解析失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // The old controller is taken out of the broadcast list and destroyed first, so a reload
        // never leaves two service instances receiving events.
        hippyNoPageController?.let { mControllerList.remove(it) }
        hippyNoPageController?.onDestroy()
        // The new controller joins mControllerList only when creation reports resultCode 0; the
        // listener reads the field, which by then holds the new controller.
        hippyNoPageController = HippyRootViewController(this, bundleInfo, object : HippyViewCreateListener {
            override fun onHippyViewCreateResult(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?) {
                if (resultCode == 0) {
                    hippyNoPageController?.let {
                        mControllerList.add(it)
                    }
                }
            }
        }, this)
        // Called on every service load, reloads included; the callback only logs.
        HippyEnginePoolManager.init(EnginePoolInitCallbackImpl(), 1, 1);
    }

    override fun onHippyViewCreateResult(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?) {
        // Success needs both code 0 and a view. On failure only a log is written, hippyView stays
        // null, and HippyContainerRunnable keeps polling.
        if (resultCode == 0 && hippyRootView != null) {
            hippyRootViewController?.let {
                mControllerList.add(it)
            }
            // hippyView is set and the login watch starts on the UI thread, where the container
            // runnable also reads the field.
            runOnUiThread {
                hippyView = hippyRootView
                watchLoginEvent();
            }

            //展示push选择框，放在主页
            hippy_container.postDelayed({
                popPushEnabledSettingDialog(this@MainActivity)
            }, 2000)

            // Fires 5000 ms after the main page is created, read at that time from the current
            // controller.
            hippy_container.postDelayed({
                hippyRootViewController?.let { controller ->
                    val para = HippyMap()
                    sendEventToHippy(controller, "onBufferingCallback", para)
                }
            }, 5000)

        } else {
            Logger.e(TAG, "hippyrootview load failed!!! resultCode = $resultCode")
        }
    }

    override fun onHippyViewBridge(hippyMap: HippyMap, promise: Promise): Boolean {
        Logger.i(TAG, "onHippyViewBridge hippyMap = $hippyMap")
        // Every bridge call is logged and reported as handled.
        return true
    }

    companion object {
        private const val TAG = "MainActivity"
        const val PARAM_FIRST_LAUNCH = "PARAM_FIRST_LAUNCH"
    }

    private fun requestPermission() {
        for (permission in permissions)
            Logger.i("pertest", "$permission: check: ${ContextCompat.checkSelfPermission(this, permission)}")
        // One request covers all three permissions; the system can answer at once for permissions
        // that are already granted.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE)
    }

    private fun showToast(idRes: Int) {
        // Posts to the main thread so callers on any thread can show the toast.
        ThreadUtils.runOnMain {
            Toast.makeText(this, idRes, Toast.LENGTH_SHORT).show()
        }
    }

    override fun watchLoginEvent() {
        super.watchLoginEvent()

        val userManager = MusicContext.getInstance().getManager(UserManager::class.java)
        // Added to the base class's compositeDisposable; only LOGIN statuses pass the filter, and
        // the consumer runs on the io scheduler.
        compositeDisposable.add(userManager.sourceSticky
                .filter(StickyFilter)
                .observeOn(Schedulers.io())
                .subscribe(StickyConsumer(userManager))
        )
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventMessage(event: MessageEvent) {
        when (event.name) {
            "HippyBridge" -> {
                // Both known event names cast data to HippyHandleInfo; any other data type throws
                // ClassCastException on this background thread.
                val handleInfo = event.data as HippyHandleInfo
                val url = handleInfo.hippyMap.getString("url")
            }
            "InstanceMessage" -> {
                val handleInfo = event.data as HippyHandleInfo
                val arrayTo = handleInfo.hippyMap.getMap("data").getArray("to")
                if (arrayTo != null && arrayTo.size() != 0) {
                    for (i in 0 until arrayTo.size()) {
                    }
                }
            }
            else -> {

            }
        }
    }

    //重新加载后台页面
    @Subscribe
    fun onEventMainThread(event: ReloadServiceEvent) {
        loadNoPageService()
    }

    @Subscribe
    fun onEventMainThread(event: BaseActivity.OnPageClosedEvent) {
        // Every loaded controller gets state 2 with the closed page's name and tag; null entries
        // are skipped.
        for (item in mControllerList) {
            item?.let {
                val para = HippyMap()
                para.pushInt("state", 2)
                para.pushString("pageName", event.pageName)
                para.pushString("pageTag", event.pageTag)
                sendEventToHippy(it, "onPageStateChanged", para)
            }
        }
    }

    @Subscribe
    override fun onEventMainThread(event: ClosePageEvent) {
    }

    @Subscribe
    fun onEventMainThread(event: DispatchThirdActivity.DispatchSchemaEvent) {
        //分发页面跳转
        handleScheme(event.uri)
    }

    //MusicExceptionHandler 捕捉到的hippy异常，全局分发
    @Subscribe
    fun onEventMainThread(event: MusicExceptionHandler.JsExEvent) {
        Logger.e(TAG, "[onEventMainThread] JsExEvent: ${event.stack}")
        // The stack goes to every controller in the list as a "jsException" event.
        for (controller in mControllerList) {
            val para = HippyMap()
            para.pushString("event", event.stack)
            sendEventToHippy(controller, "jsException", para)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CODE) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any denial makes the sum
            // negative: [0, -1, 0] gives -1, which shows a toast and finishes, while [0, 0, 0]
            // runs the setup. An empty array, as from a cancelled request, sums to 0 and counts as
            // granted.
            val sum = grantResults.sum()
            if (sum < 0) {
                showToast(R.string.permission_deny_tips)
                finish()
            } else {
                onPermissionGranted()
            }
        }
    }

    //渠道信息上报
    private fun reportChannel() {
        val sp = getSharedPreferences("channel_report", Context.MODE_PRIVATE)
        // The flag is written before the request is sent, so the report is attempted at most once
        // per install whether or not it succeeds.
        if (sp.getBoolean("reported", false)) {
            return
        }
        sp.edit().putBoolean("reported", true).apply()
        Logger.i("channeltest", "report channel id: ${PhoneInfoUtil.getChannel2().channelId}")
        // Sends the channel id, IMEI and Android ID to the promote module's "AppLaunch" method;
        // ReportChannelCallback only logs the outcome.
        val musicRequest = JsonRequest()
        with(musicRequest) {
            putString("chid", PhoneInfoUtil.getChannel2().channelId.toString())
            putString("imei", PhoneInfoUtil.getDeviceImei())
            putString("androidid", PhoneInfoUtil.getAndroidId())
        }
        MusicRequest.createModuleArgs(
                "baby.babyPromote.PromoteStatic",
                "AppLaunch",
                musicRequest
        ).buildRequest().send(ReportChannelCallback())
    }

    /** Hides the splash once the first page has had time to show. */
    class RlBgRunnable(private val background: RelativeLayout) : Runnable {
        override fun run() {
            // GONE also removes the splash from layout, so the container below gets the space.
            background.visibility = View.GONE
        }
    }

    /** Puts the main page's root view into the container once it has been created. */
    class HippyContainerRunnable(private val container: LinearLayout, private val activity: MainActivity) : Runnable {
        /**
         * Re-posts itself every 500 ms for as long as hippyView stays null, with no limit. It adds
         * the view only when the view has no parent, since addView throws for a child that already
         * has one.
         */
        override fun run() {
            val view = activity.hippyView
            if (view == null) {
                // not created yet: look again shortly
                container.postDelayed(this, 500)
            } else if (view.parent == null) {
                container.addView(view, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /** Hands the launch intent's link to the JS side once the service page runs. */
    class HippyUriRunnable(private val uri: Uri, private val container: LinearLayout, private val activity: MainActivity) : Runnable {
        override fun run() {
            // If the service controller is not set yet when this runs, handleScheme drops the
            // link.
            activity.handleScheme(uri)
        }
    }

    class EnginePoolInitCallbackImpl : HippyEnginePoolInitCallback {
        override fun onInitOver() {
            Logger.i(TAG, "hippy engine pool ready")
        }
    }

    /** A sign-in (not the refreshes that follow it). */
    object StickyFilter : Predicate<LoginStatus> {
        override fun test(status: LoginStatus): Boolean = status == LoginStatus.LOGIN
    }

    /** Once signed in, the push token is bound to the user. */
    class StickyConsumer(private val userManager: UserManager) : Consumer<LoginStatus> {
        override fun accept(status: LoginStatus) {
            // Checked again on delivery on the io thread, so a LOGIN status that has gone stale by
            // then binds nothing.
            if (userManager.isLogin()) {
                ThirdPartyPushBinder.bindTokenToWns()
            }
        }
    }

    /** Releases the welcome voice's player when it ends or fails. */
    class WelcomeVoiceListener : PlayerCallback {
        override fun onPrepared(player: AudioPlayer) {
        }

        override fun onStateChanged(player: AudioPlayer, state: Int) {
        }

        override fun onCompletion(player: AudioPlayer) {
            // Releasing on both completion and error frees the player whichever way playback ends.
            player.release()
        }

        override fun onError(player: AudioPlayer, what: Int, extra: Int, cause: Throwable?) {
            Logger.e(TAG, "welcome voice failed: $what/$extra", cause)
            player.release()
        }
    }

    class ReportChannelCallback : ModuleRespListener() {
        override fun onSuccess(resp: ModuleResp) {
            Logger.i("channeltest", "channel reported")
        }

        override fun onError(errorCode: Int) {
            // The "reported" flag was set before sending, so a failure here is not retried.
            Logger.e("channeltest", "channel report failed: $errorCode")
        }
    }
}
