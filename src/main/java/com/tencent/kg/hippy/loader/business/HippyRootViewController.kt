/*
 * Loads one Hippy business page, from choosing its JS bundle through to a rendered root view, and
 * routes bus events to it. Construction registers on the EventBus and runs checkBundle on the
 * loader thread. checkBundle picks a debug load, a cached bundle, an asset bundle or a download,
 * and sets loadJSBundleFilePath and isAssetFile. preparedHippyEngine then takes a pooled engine or
 * creates one, the engine's onInitialized leads to initHippyView, and the module's onInitialized
 * decides success or a retry from assets. createHippyViewCallback reports every final outcome, and
 * onDestroy must be called to unregister from the bus and free the engine.
 */
package com.tencent.kg.hippy.loader.business

import android.content.Context
import com.renbetec.monitor.XpmManager
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.adapter.DownloadResultListener
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener.CODES
import com.tencent.kg.hippy.loader.data.HippyBundleUpdate
import com.tencent.kg.hippy.loader.data.HippyHandleInfo
import com.tencent.kg.hippy.loader.constant.HippyLoaderPerformanceReportData
import com.tencent.kg.hippy.loader.data.MessageEvent
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.qqmusic.module.common.zip.ZipUtils
import com.tencent.kg.hippy.loader.util.runOnHippyLoaderThread
import com.tencent.kg.hippy.loader.util.runOnUIThread
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorEvent
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.utils.FileUtils
import com.tencent.mtt.supportui.views.recyclerview.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Implements three listeners: the two-argument onInitialized for engine start-up, the
 * three-argument onInitialized for the module load result, and onLoadComplete for the first frame.
 * hippyViewBridgeCallBack only receives "HippyBridge" events that match this instance.
 */
class HippyRootViewController(
    val context: Context,
    val hippyBusinessBundleInfo: HippyBusinessBundleInfo,
    val hippyViewCreateListener: HippyViewCreateListener,
    val hippyViewBridgeCallBack: HippyViewInteractiveCallBack? = null
) : HippyEngine.EngineListener, HippyEngine.ModuleListener, HippyRootView.OnLoadCompleteListener {

    /**
     * Set by onDestroy on the caller's thread and read by the loader-thread steps and the engine
     * callbacks. Each asynchronous step checks it and returns early, so work queued before
     * destruction stops there.
     */
    @Volatile
    private var isDestroy: Boolean = false
    /**
     * Comes from HippyEnginePoolManager or from initHippyEngine. reload and onDestroy destroy it
     * and set it back to null.
     */
    private var hippyEngine: HippyEngine? = null
    private var hippyRootView: HippyRootView? = null
    /**
     * Keeps the listener handed to the download adapter for the current download.
     */
    private var downloadResultListener: DownloadResultListener? = null
    /**
     * Set only by the module onInitialized in non-debug mode. It gates onResume, onPause,
     * onBackPress and sendEvent through hippyLoadResult.
     */
    @Volatile
    private var isLoadSuccess: Boolean = false
    /**
     * Becomes true once createHippyViewCallback has reported either success or failure, which is
     * before the first frame. Only reload clears it.
     */
    @Volatile
    private var isLoadFinish = false
    /**
     * Records whether loadJSBundleFilePath is an asset path. A failed load of a non-asset bundle
     * deletes the cache and retries from assets; a failed asset load is final. reportData also
     * sends this value.
     */
    private var isAssetFile: Boolean = false
    /**
     * Set true just before the asset retry, so the retry's timings go under "secondLoadBundleTime"
     * and not "firstLoadBundleTime".
     */
    private var isTryLoadCacheBundleTime: Boolean = false
    var hippyBundleUpdateCallBack: HippyBundleUpdateCallBack? = null
    /**
     * The init block appends the project name, so project "demo" logs as
     * "HippyRootViewController_demo".
     */
    private var TAG = "HippyRootViewController_"
    /**
     * Derived in initHippyView from the bundle's file name. It is then attached to timing events
     * and performance reports.
     */
    private var jsVersion = ""
    /**
     * An empty string means no bundle was found. Helper results that are null are turned into ""
     * so the isNotEmpty checks stay uniform.
     */
    private var loadJSBundleFilePath = ""
    /**
     * Holds the ids of list views that already have a scroll monitor, so a second request for the
     * same view is answered with -10005.
     */
    private val addPerformanceListenerView = ArrayList<Int>()
    private var hippyLoaderTimeMonitor = HippyLoaderTimeMonitor()

    /**
     * The bus is registered before checkBundle starts, so messages can arrive while the bundle is
     * still loading. hippyBundleUpdateCallBack can only be assigned after construction, since it
     * is not a constructor parameter.
     */
    init {
        TAG += hippyBusinessBundleInfo.projectName
        EventBus.getDefault().register(this)
        checkBundle()
    }

    fun getHippyInstanceURL(): String {
       return hippyBusinessBundleInfo.url
    }

    /**
     * Null until initHippyView has loaded a module. Bus events match on this id as an alternative
     * to the URL.
     */
    fun getHippyInstancdID(): Int? {
        return hippyRootView?.id
    }

    /**
     * True after any final result has been reported, success or failure; it does not wait for the
     * first frame.
     */
    fun isLoadFinish(): Boolean {
        return isLoadFinish
    }

    /**
     * Runs on the loader thread, and the first matching case wins, so the order sets bundle
     * priority. Example: the requested version "2.0" is not yet downloaded and the asset bundle is
     * "2.1"; compareVersion gives >= 0, so the asset loads and no download starts.
     */
    private fun checkBundle() {
        runOnHippyLoaderThread {

            when {
                // With no project name no path can be built, so loading fails at once.
                hippyBusinessBundleInfo.projectName.isEmpty() -> {
                    createHippyViewCallback(CODES.projectNameEmpty(), 0, "project name is empty", null)
                    return@runOnHippyLoaderThread
                }

                // Debug mode skips every bundle lookup and leaves loadJSBundleFilePath as it
                // stands; initHippyView then takes its debug path.
                hippyBusinessBundleInfo.isDebug -> {
                    LogUtil.i(TAG, "debug project name = ${hippyBusinessBundleInfo.projectName}")
                    preparedHippyEngine()
                }

                // No version was requested, so nothing is downloaded. A previously downloaded
                // bundle is preferred over the asset bundle, and having neither reports -120.
                hippyBusinessBundleInfo.version.isEmpty() -> {
                    loadJSBundleFilePath = HippyHelper.getOldVersionJsFilePath(hippyBusinessBundleInfo.projectName) ?: ""
                    when {
                        loadJSBundleFilePath.isNotEmpty() -> {
                            isAssetFile = false
                            preparedHippyEngine()
                            return@runOnHippyLoaderThread
                        }
                        else -> {
                            loadJSBundleFilePath =
                                HippyHelper.getAssetJSFileAbsolutePath(hippyBusinessBundleInfo.projectName) ?: ""
                            when {
                                loadJSBundleFilePath.isNotEmpty() -> {
                                    isAssetFile = true
                                    preparedHippyEngine()
                                    return@runOnHippyLoaderThread
                                }
                                else -> {
                                    createHippyViewCallback(
                                        -120,
                                        -120,
                                        "loader: version is emtpy! no cache and no asset bundle",
                                        null
                                    )
                                    return@runOnHippyLoaderThread
                                }
                            }
                        }
                    }
                }

                // The requested version is already unpacked on disk and passes canUseThisVersion,
                // so the cached file is loaded directly.
                HippyHelper.canUseThisVersion(hippyBusinessBundleInfo.projectName, hippyBusinessBundleInfo.version) -> {
                    loadJSBundleFilePath = HippyHelper.getJSFileAbsolutePath(
                        hippyBusinessBundleInfo.projectName,
                        hippyBusinessBundleInfo.version
                    )
                    isAssetFile = false
                    preparedHippyEngine()
                }

                // Uses the asset bundle when its version is at least the requested one; an asset
                // without a version never matches here.
                HippyHelper.getAssetJSFileVersion(hippyBusinessBundleInfo.projectName).let { cacheVersion ->
                    !cacheVersion.isNullOrEmpty() &&
                        HippyHelper.compareVersion(cacheVersion, hippyBusinessBundleInfo.version) >= 0
                } -> {
                    loadJSBundleFilePath = HippyHelper.getAssetJSFileAbsolutePath(hippyBusinessBundleInfo.projectName) ?: ""
                    isAssetFile = true
                    preparedHippyEngine()
                }

                // Prefers the asset bundle, then an older downloaded one. Only when both are
                // missing does control fall through to downloadBundle below.
                hippyBusinessBundleInfo.isUseLocal -> {
                    loadJSBundleFilePath = HippyHelper.getAssetJSFileAbsolutePath(hippyBusinessBundleInfo.projectName) ?: ""
                    when {
                        loadJSBundleFilePath.isNotEmpty() -> {
                            isAssetFile = true
                            preparedHippyEngine()
                            return@runOnHippyLoaderThread
                        }

                        else -> {
                            loadJSBundleFilePath =
                                HippyHelper.getOldVersionJsFilePath(hippyBusinessBundleInfo.projectName) ?: ""
                            when {
                                loadJSBundleFilePath.isNotEmpty() -> {
                                    isAssetFile = false
                                    preparedHippyEngine()
                                    return@runOnHippyLoaderThread
                                }

                                else -> {
                                    LogUtil.i(TAG, "use local, but no cache bundle")
                                }
                            }
                        }
                    }
                    // Reached only when both lookups came back empty, because every successful
                    // branch above returns.
                    downloadBundle()
                }
                else -> downloadBundle()
            }
        }
    }

    /**
     * Called from checkBundle, from the download fallback and after a successful download. A
     * pooled engine counts as already started: onInitialized(0, "") is called directly, and it
     * posts initHippyView to the loader thread. "createEngineTime" starts before either branch and
     * ends in onInitialized.
     */
    private fun preparedHippyEngine() {
        if (isDestroy) {
            LogUtil.e(TAG, "preparedHippyEngine business is destroyed")
            return
        }

        if (hippyBusinessBundleInfo.isUseDownloadAdapter) {
            // Cancels this project's download in the adapter once a bundle is about to load.
            HippyGlobal.getDownloadAdapter().cancelDownload(hippyBusinessBundleInfo)
        }

        if (!hippyBusinessBundleInfo.isDebug) {
            // Debug mode never takes a pooled engine. Because hippyEngine is null before each load
            // starts, debug always creates a new engine.
            hippyEngine = HippyEnginePoolManager.getHippyEngineManager(hippyBusinessBundleInfo)
        }

        hippyLoaderTimeMonitor.startEvent("createEngineTime")
        when {
            hippyEngine == null -> initHippyEngine()
            else -> {
                LogUtil.i(TAG, "use pre create engine")
                onInitialized(0, "")
            }
        }
    }

    /**
     * Tears down like onDestroy but keeps isDestroy false and the bus registration, then runs
     * bundle selection again. Clearing the load-complete listener first keeps the old view from
     * ending timing events for the new load.
     */
    fun reload() {
        isLoadFinish = false
        hippyRootView?.setOnLoadCompleteListener(null)
        hippyEngine?.destroyModule(hippyRootView)
        hippyEngine?.destroyEngine()
        hippyRootView = null
        hippyEngine = null
        if (hippyBusinessBundleInfo.isUseDownloadAdapter) {
            HippyGlobal.getDownloadAdapter().releaseDownload(hippyBusinessBundleInfo)
        }
        checkBundle()
    }

    fun onResume() {
        when {
            hippyLoadResult() -> hippyEngine?.onEngineResume()
            else -> LogUtil.e(TAG, "onResume error engine not ready")
        }
    }

    fun onPause() {
        when {
            hippyLoadResult() -> hippyEngine?.onEnginePause()
            else -> LogUtil.e(TAG, "onPause error engine not ready")
        }
    }

    fun onDestroy() {
        isDestroy = true
        EventBus.getDefault().unregister(this)
        hippyRootView?.setOnLoadCompleteListener(null)
        hippyEngine?.destroyModule(hippyRootView)
        hippyEngine?.destroyEngine()
        hippyRootView = null
        hippyEngine = null
        if (hippyBusinessBundleInfo.isUseDownloadAdapter) {
            HippyGlobal.getDownloadAdapter().releaseDownload(hippyBusinessBundleInfo)
        }
    }

    /**
     * Returns false while the page is not loaded, so the caller handles the back press. The ==
     * true comparison turns a null engine into false.
     */
    fun onBackPress(invokeDefaultBackPress: HippyEngine.BackPressHandler): Boolean {
        return when {
            hippyLoadResult() -> hippyEngine?.onBackPressed(invokeDefaultBackPress) == true
            else -> false
        }
    }

    /**
     * Debug mode counts as loaded at once, because the debug module callback returns before
     * isLoadSuccess is ever set.
     */
    fun hippyLoadResult(): Boolean {
        if (hippyBusinessBundleInfo.isDebug) {
            return true
        }
        return isLoadSuccess
    }

    /**
     * The host builds the engine parameters and only debugMode is overridden. initEngine reports
     * back through the two-argument onInitialized.
     */
    private fun initHippyEngine() {
        LogUtil.i(TAG, "initHippyEngine")
        if (isDestroy) {
            LogUtil.e(TAG, "initHippyEngine business is destroyed")
            return
        }
        val params = HippyGlobal.hippyFrameworkHost.createEngineParams(hippyBusinessBundleInfo)
        params.debugMode = hippyBusinessBundleInfo.isDebug
        hippyEngine = HippyEngine.create(params)
        hippyEngine!!.initEngine(this)
    }

    /**
     * Engine-level result for both new and pooled engines. A non-zero status reports -50 and
     * passes the engine's status as subCode; status 0 loads the module on the loader thread, using
     * whatever isAssetFile currently holds.
     */
    override fun onInitialized(statusCode: Int, msg: String?) {
        LogUtil.i(TAG, "engine onInitialized statusCode = $statusCode, msg = $msg")
        hippyLoaderTimeMonitor.endEvent("createEngineTime")
        if (isDestroy) {
            LogUtil.e(TAG, "onInitialized business is destroyed")
            return
        }
        when (statusCode) {
            0 -> runOnHippyLoaderThread {
                initHippyView(isAssetFile)
            }
            else -> createHippyViewCallback(-50, statusCode, msg, null)
        }
    }

    /**
     * Module-level result from loadModule. Debug returns early because initHippyView already
     * reported success. Otherwise the matching load timer ends, success is recorded, and a failed
     * cached bundle is deleted and retried from assets. The performance report of type 10 is sent
     * whatever the outcome, even when a retry has just been scheduled.
     */
    override fun onInitialized(statusCode: Int, msg: String?, view: HippyRootView?) {
        LogUtil.i(TAG, "business bundle onInitialized statusCode = $statusCode, msg = $msg")
        if (isDestroy) {
            LogUtil.e(TAG, "onInitialized business is destroyed")
            return
        }
        when {
            hippyBusinessBundleInfo.isDebug -> return
            else -> {
                when {
                    !isTryLoadCacheBundleTime -> hippyLoaderTimeMonitor.endEvent("firstLoadBundleTime")
                    else -> hippyLoaderTimeMonitor.endEvent("secondLoadBundleTime")
                }

                isLoadSuccess = statusCode == 0
                when {
                    // The broken cached bundle is deleted so the next checkBundle cannot pick it
                    // again; asset bundles are never deleted.
                    !isAssetFile && !isLoadSuccess -> {
                        LogUtil.e(TAG, "load bundle fail! delete cache bundle")
                        HippyHelper.deleteBusinessCacheFile(hippyBusinessBundleInfo.projectName)
                    }
                }
                when {
                    isLoadSuccess -> {
                        hippyLoaderTimeMonitor.startEvent("createViewTime", jsVersion)
                        // Passes the field set by initHippyView, not the view parameter.
                        // "createViewTime" runs from here until onLoadComplete.
                        createHippyViewCallback(CODES.success(), statusCode, msg, hippyRootView)
                    }
                    else -> {
                        LogUtil.e(TAG, "business load fail isUserAsset = $isAssetFile")
                        when {
                            isAssetFile -> {
                                createHippyViewCallback(CODES.loadFail(), statusCode, msg, null)
                            }

                            else -> {
                                // The retry reuses the same engine and only reloads the module
                                // from the asset path. Having no asset bundle ends the load with
                                // loadFail.
                                loadJSBundleFilePath =
                                    HippyHelper.getAssetJSFileAbsolutePath(hippyBusinessBundleInfo.projectName) ?: ""
                                when {
                                    loadJSBundleFilePath.isNotEmpty() -> {
                                        isAssetFile = true
                                        LogUtil.i(TAG, "retry asset version $loadJSBundleFilePath")
                                        // The flag is set inside the posted block, just before
                                        // initHippyView, so the retry starts
                                        // "secondLoadBundleTime" and its callback ends that same
                                        // event.
                                        runOnHippyLoaderThread {
                                            isTryLoadCacheBundleTime = true
                                            initHippyView(true)
                                        }
                                    }
                                    else -> {
                                        createHippyViewCallback(CODES.loadFail(), statusCode, msg, null)
                                    }
                                }
                            }
                        }
                    }
                }
                when {
                    hippyBusinessBundleInfo.shouldReportPerformance -> reportData(10)
                }
            }
        }
    }

    /**
     * Creating the listener starts "downloadBundleTime". The adapter writes the zip to the
     * project's zip path and calls onDownloadSuccess or onDownloadFail.
     */
    private fun downloadBundle() {
        LogUtil.i(TAG, "downloadBundle")
        downloadResultListener = HippyBundlDownloadResultListner()
        HippyGlobal.getDownloadAdapter().startDownload(
            hippyBusinessBundleInfo,
            HippyHelper.getBusinessZipFilePath(hippyBusinessBundleInfo.projectName),
            downloadResultListener!!
        )
    }

    /**
     * Fallback after a failed or unusable download. An older downloaded bundle is tried first,
     * then the asset bundle, and having neither reports -60. This order is the reverse of the
     * isUseLocal case in checkBundle.
     */
    private fun downloadFailTryAssetFile() {
        if (isDestroy) {
            LogUtil.e(TAG, "downloadFailTryAssetFile business is destroyed")
            return
        }

        LogUtil.i(TAG, "downloadFailTryAssetFile project name = ${hippyBusinessBundleInfo.projectName}")
        loadJSBundleFilePath = HippyHelper.getOldVersionJsFilePath(hippyBusinessBundleInfo.projectName) ?: ""
        when {
            loadJSBundleFilePath.isNotEmpty() -> {
                LogUtil.i(TAG, "download fail try old version")
                isAssetFile = false
                preparedHippyEngine()
                return
            }
            else -> {
                loadJSBundleFilePath = HippyHelper.getAssetJSFileAbsolutePath(hippyBusinessBundleInfo.projectName) ?: ""
                when {
                    loadJSBundleFilePath.isNotEmpty() -> {
                        isAssetFile = true
                        preparedHippyEngine()
                    }

                    else -> createHippyViewCallback(-60, -60, "", null)
                }
            }
        }
    }

    /**
     * Builds the module parameters from loadJSBundleFilePath. assetFile decides whether the path
     * goes into jsAssetsPath or jsFilePath, and the project name serves as both component name and
     * code-cache tag.
     */
    private fun initHippyView(assetFile: Boolean) {
        if (isDestroy) {
            LogUtil.e(TAG, "initHippyView business is destroyed")
            return
        }
        jsVersion = HippyHelper.getJSVersion(File(loadJSBundleFilePath).name)
        hippyBusinessBundleInfo.jsVersion = jsVersion
        LogUtil.i(TAG, "initHippyView js path = $loadJSBundleFilePath, isAsset = $assetFile， jsVersion = $jsVersion")
        val params = HippyEngine.ModuleLoadParams()
        params.context = context
        params.componentName = hippyBusinessBundleInfo.projectName
        params.jsParams = hippyBusinessBundleInfo.jsParams
        when {
            assetFile -> params.jsAssetsPath = loadJSBundleFilePath
            else -> params.jsFilePath = loadJSBundleFilePath
        }
        params.codeCacheTag = hippyBusinessBundleInfo.projectName
        when {
            hippyBusinessBundleInfo.isDebug -> {
                // Debug loads the module on the UI thread and reports success straight away,
                // without waiting for the module callback and without a load-complete listener.
                runOnUIThread {
                    hippyRootView = hippyEngine?.loadModule(params, this)
                    createHippyViewCallback(CODES.success(), CODES.success(), "", hippyRootView)
                }
            }
            else -> {
                // Whether a non-empty code cache already exists for this bundle
                var codecache = false
                // Looks in <hippy dir>/codecache/<projectName>/ and checks only the first entry
                // listed. A directory holding only a zero-length file gives false. The flag is
                // used only as timing metadata.
                val parentFile = FileUtils.getHippyFile(HippyGlobal.context)
                if (parentFile != null && parentFile.exists()) {
                    val file = File(
                        parentFile.absolutePath + File.separator + "codecache" + File.separator + params.codeCacheTag + File.separator
                    )
                    if (file.exists()) {
                        val list = file.list()
                        if (!list.isNullOrEmpty()) {
                            val file2 = File(file, list.first())
                            if (file2.exists() && file2.length() > 0) {
                                codecache = true
                            }
                        }
                    }
                }
                when {
                    !isTryLoadCacheBundleTime -> hippyLoaderTimeMonitor.startEvent(
                        "firstLoadBundleTime",
                        jsVersion,
                        codecache
                    )
                    else -> hippyLoaderTimeMonitor.startEvent("secondLoadBundleTime", jsVersion, codecache)
                }
                // Loads on the current loader thread, and the result arrives in the three-argument
                // onInitialized. The listener lets onLoadComplete end "createViewTime" and report
                // the first frame.
                hippyRootView = hippyEngine?.loadModule(params, this)
                hippyRootView?.setOnLoadCompleteListener(this)
            }
        }
    }

    /**
     * EventBus delivers on a background thread, so the engine calls below run off the UI thread.
     * The casts assume each event name always comes with the data type used for it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventMessage(event: MessageEvent) {
        when (event.name) {
            "InstanceMessage" -> {
                // A missing or empty "to" array broadcasts to every instance. Otherwise the
                // message is sent once for each entry equal to this project name; for example, to
                // ["a","b"] with project "b" sends it once. sendEvent drops it if the page has not
                // loaded.
                val handleInfo = event.data as HippyHandleInfo
                val hippyMap = handleInfo.hippyMap.getMap("data")
                val hippyArray = hippyMap.getArray("to")
                when {
                    hippyArray == null || hippyArray.size() == 0 -> sendEvent("hippy.common.instancemessage", hippyMap)
                    else -> {
                        for (i in 0 until hippyArray.size()) {
                            if (hippyArray[i] == hippyBusinessBundleInfo.projectName) {
                                sendEvent("hippy.common.instancemessage", hippyMap)
                            }
                        }
                    }
                }
            }

            "HippyBridge" -> {
                // Matches on URL or on root view id. Before a view exists getHippyInstancdID() is
                // null, so only the URL can match.
                val handleInfo = event.data as HippyHandleInfo
                val url = handleInfo.hippyMap.getString("url")
                val instanceId = handleInfo.hippyMap.getInt("instanceId")
                if (url == hippyBusinessBundleInfo.url || instanceId == getHippyInstancdID()) {
                    hippyViewBridgeCallBack?.onHippyViewBridge(handleInfo.hippyMap, handleInfo.promise)
                }
            }
            "HPMUpdateBundle" -> {
                // Only tells the callback about the new version; this controller does not reload
                // itself.
                val update = event.data as HippyBundleUpdate
                if (hippyBusinessBundleInfo.projectName == update.projectName) {
                    hippyBundleUpdateCallBack?.onBundleUpdate(update.projectName, update.version)
                }
            }
            "PerformanceReportSmoothScore" -> {
                // Uses the same URL-or-id matching as "HippyBridge". When performance monitoring
                // is off globally, the promise resolves with code -10002 and nothing more happens.
                val handleInfo = event.data as HippyHandleInfo
                val url = handleInfo.hippyMap.getString("url")
                val instanceId = handleInfo.hippyMap.getInt("instanceId")
                if (url == hippyBusinessBundleInfo.url || instanceId == getHippyInstancdID()) {
                    if (HippyGlobal.isOpenPerformance) {
                        performanceMonitor(handleInfo.hippyMap, handleInfo.promise)
                    } else {
                        val hippyMap = HippyMap()
                        hippyMap.pushInt("code", -10002)
                        handleInfo.promise.resolve(hippyMap)
                    }
                }
            }
        }
    }

    /**
     * Each branch resolves the promise exactly once with a "code" entry. The scene key is built
     * from the project and the optional request scene: project "demo" and scene "home" give
     * "hippyloader#_#demo#_#home". Only mode 1 is handled; any other mode returns -101.
     */
    private fun performanceMonitor(request: HippyMap, response: Promise) {
        val resultHippyMap = HippyMap()
        if (hippyRootView == null) {
            LogUtil.e(TAG, "HippyRootView not init")
            resultHippyMap.pushInt("code", -10003)
            response.resolve(resultHippyMap)
            return
        }
        val scene = if (request.containsKey("scene")) {
            "hippyloader#_#" + hippyBusinessBundleInfo.projectName + "#_#" + request.getString("scene")
        } else {
            "hippyloader#_#" + hippyBusinessBundleInfo.projectName
        }
        val mode = request.getInt("mode")
        val viewId = request.getInt("viewId")
        LogUtil.i(TAG, "performanceMonitor scene = $scene, mode = $mode, viewId = $viewId")
        runOnUIThread {
            if (mode == 1) {
                // The view lookup runs on the UI thread. viewId > 0 looks up by id and otherwise
                // by the "ListView" tag; a failed id lookup also falls back to the tag.
                val listView = when {
                    viewId > 0 -> hippyRootView?.findViewById<RecyclerView>(viewId)
                    else -> hippyRootView?.findViewWithTag<RecyclerView>("ListView")
                } ?: hippyRootView?.findViewWithTag<RecyclerView>("ListView")
                when {
                    listView == null -> {
                        LogUtil.e(TAG, "listView not found")
                        resultHippyMap.pushInt("code", -10004)
                        response.resolve(resultHippyMap)
                    }
                    addPerformanceListenerView.contains(listView.id) -> {
                        LogUtil.e(TAG, "repeat notify")
                        resultHippyMap.pushInt("code", -10005)
                        response.resolve(resultHippyMap)
                    }
                    else -> {
                        // The id is stored before the listener is attached. Nothing here removes
                        // ids, so each list view can be monitored only once per controller.
                        addPerformanceListenerView.add(listView.id)
                        listView.addOnListScrollListener(object : RecyclerView.OnListScrollListener {
                            override fun onStartDrag() {
                                // Monitoring starts when a drag starts and stops when scrolling
                                // ends, so the monitor can bracket each scroll. The list-scroll
                                // monitor starts on a second parameter of 1.
                                XpmManager.startMonitor(2, scene, 1)
                            }

                            override fun onDragEnd() {
                            }

                            override fun onStartFling() {
                            }

                            override fun onScroll(dx: Int, dy: Int) {
                            }

                            override fun onScrollEnd() {
                                XpmManager.stopMonitor(2, scene)
                            }
                        })
                        resultHippyMap.pushInt("code", 0)
                        response.resolve(resultHippyMap)
                    }
                }
            } else {
                LogUtil.i(TAG, "not support mode")
                resultHippyMap.pushInt("code", -101)
                response.resolve(resultHippyMap)
            }
        }

    }

    /**
     * Returns whether the event was handed to the engine; it is false before a successful load and
     * after reload or onDestroy has cleared the engine.
     */
    fun sendEvent(eventName: String, data: HippyMap?): Boolean {
        return when {
            hippyLoadResult() && hippyEngine != null -> {
                hippyEngine?.sendEvent(eventName, data)
                true
            }
            else -> false
        }
    }

    /**
     * Fires on the first frame of the non-debug view. It ends the view and first-frame timers,
     * sends the type 20 report, and only then notifies onFirstFrameReady.
     */
    override fun onLoadComplete(loadTime: Int, loadEvents: MutableList<HippyEngineMonitorEvent>?) {
        LogUtil.i(TAG, "onLoadComplete p0 = $loadTime")
        hippyLoaderTimeMonitor.endEvent("createViewTime")
        hippyLoaderTimeMonitor.endFirstFrameEvent(jsVersion)
        LogUtil.i(TAG, "hippyLoaderTimeMonitor = $hippyLoaderTimeMonitor")
        reportData(20)
        hippyViewCreateListener.onFirstFrameReady()
    }

    /**
     * type comes from the caller: 10 from the module load result and 20 from the first frame.
     * Debug loads are never reported. Each report carries the monitor's total time and all events
     * recorded so far.
     */
    private fun reportData(type: Int) {
        if (!hippyBusinessBundleInfo.isDebug) {
            val performanceReportData = HippyLoaderPerformanceReportData(
                type,
                hippyBusinessBundleInfo.projectName,
                hippyLoaderTimeMonitor.getTotalTime(),
                jsVersion,
                isAssetFile,
                hippyLoaderTimeMonitor.getAllEvents()
            )
            HippyGlobal.hippyFrameworkHost.reportFirstFramePerformance(performanceReportData)
        }
    }

    /**
     * The single exit for final results: it reports to the host, then to the listener, then marks
     * the load finished. It can run on the loader thread, on the UI thread in debug mode, or on an
     * engine callback thread. The parameter shadows the hippyRootView field.
     */
    private fun createHippyViewCallback(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?) {
        LogUtil.i(TAG, "createHippyViewCallback resultCode = $resultCode")
        HippyGlobal.hippyFrameworkHost.reportLoadResult(resultCode, subCode, message, hippyBusinessBundleInfo)
        hippyViewCreateListener.onHippyViewCreateResult(resultCode, subCode, message, hippyRootView)
        isLoadFinish = true
    }

    /**
     * An inner class, so it reads and writes the controller's fields directly. Building an
     * instance marks the start of the download timing.
     */
    inner class HippyBundlDownloadResultListner : DownloadResultListener {
        init {
            hippyLoaderTimeMonitor.startEvent("downloadBundleTime", hippyBusinessBundleInfo.version)
        }

        /**
         * Unzips into the cache folder for the requested version, deletes the zip, and then checks
         * the result with canUseThisVersion. A valid version is recorded as the project's last
         * config version before the isDestroy check, so the download is kept even if the page has
         * already closed. Any exception goes to the same fallback as a failed download.
         */
        override fun onDownloadSuccess() {
            LogUtil.i(TAG, "onDownloadSucess project = ${hippyBusinessBundleInfo.projectName}")
            hippyLoaderTimeMonitor.endEvent("downloadBundleTime")
            try {
                val downloadFile =
                    File(HippyHelper.getBusinessZipFilePath(hippyBusinessBundleInfo.projectName))
                if (downloadFile.exists()) {
                    ZipUtils.unzip(
                        downloadFile.absolutePath,
                        HippyHelper.getBusinessCacheFileFolder(
                            hippyBusinessBundleInfo.projectName,
                            hippyBusinessBundleInfo.version
                        )
                    )
                    downloadFile.delete()
                } else {
                    LogUtil.e(TAG, "$downloadFile not exist")
                }
                var saveCache =
                    HippyHelper.canUseThisVersion(hippyBusinessBundleInfo.projectName, hippyBusinessBundleInfo.version)
                if (saveCache) {
                    PreDownloadHippyBundleManager.setProjectLastConfigVersion(hippyBusinessBundleInfo.projectName, hippyBusinessBundleInfo.version)
                }
                when {
                    isDestroy -> {
                        LogUtil.e(TAG, "onDownloadSucess business is destroyed")
                        return
                    }
                    else -> {
                        when {
                            saveCache -> {
                                loadJSBundleFilePath = HippyHelper.getJSFileAbsolutePath(
                                    hippyBusinessBundleInfo.projectName,
                                    hippyBusinessBundleInfo.version
                                )
                                isAssetFile = false
                                LogUtil.i(TAG, "save success")
                                preparedHippyEngine()
                            }
                            else -> {
                                LogUtil.e(TAG, "project bundle check failed")
                                downloadFailTryAssetFile()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "", e)
                downloadFailTryAssetFile()
            }
        }

        /**
         * The failure code and message are only logged; every failure takes the same fallback
         * path.
         */
        override fun onDownloadFail(code: Int?, message: String?) {
            LogUtil.e(TAG, "onDownloadFailed project = ${hippyBusinessBundleInfo.projectName}, code = $code, message = $message")
            downloadFailTryAssetFile()
        }
    }
}
