/*
 * Keeps two pools of Hippy engines that are already initialized, one for single-thread mode and
 * one for every other mode, and hands them out on request. init sets the target size of each pool
 * and a completion callback, then starts filling. Filling builds at most one engine per pool at a
 * time. Each engine's init result adds it to its pool or destroys it, and then checkCallBack
 * either reports that both pools are full or starts the next engine. Taking an engine, or
 * resetting a target, starts a refill, and before an engine is handed out its adapters receive the
 * caller's bundle info.
 */
package com.tencent.kg.hippy.loader.business

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyGlobalConfigs
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter
import java.util.concurrent.ConcurrentLinkedQueue

object HippyEnginePoolManager {

    val TAG = "HippyEnginePoolManager"

    @Volatile
    private var isInit = false

    /**
     * Before init, getHippyEngineManager returns null, so callers can check this first.
     */
    fun isInit() = isInit

    /**
     * Stays true while one default-mode engine is initializing, so repeated preCreateHippyEngine
     * calls don't start a second one in parallel; only that engine's onInitialized clears it.
     */
    @Volatile
    private var isCreatingNormalEngine = false
    @Volatile
    private var isCreatingSingleEngine = false

    /**
     * These are the target pool sizes; with a target of 0 that pool is never filled.
     */
    private var maxHippyEngineNumber = 0
    private var maxSingleThreadHippyEngineNumber = 0

    /**
     * Called once when both pools reach their targets, then set to null so later refills don't
     * call it again.
     */
    private var hippyEnginePoolInitCallback: HippyEnginePoolInitCallback? = null

    /**
     * Holds only engines that reported status 0; poll removes each one, so an engine is handed out
     * once.
     */
    private val hippyEngineList = ConcurrentLinkedQueue<HippyEngine>()
    private val singleThreadHippyEngineList = ConcurrentLinkedQueue<HippyEngine>()

    /**
     * 设置线程池中HippyEngine的最大数量
     */
    fun resetMaxHippyEngineNumber(maxHippyEngineNumber: Int) {
        this.maxHippyEngineNumber = maxHippyEngineNumber
        // Filling starts at once; a lower number removes no pooled engines and only stops further
        // refills.
        preCreateHippyEngine()
    }

    /**
     * 设置线程池中SingleThread的HippyEngine的最大数量
     */
    fun resetMaxSingleThreadHippyEngineNumber(maxSingleThreadHippyEngineNumber: Int) {
        this.maxSingleThreadHippyEngineNumber = maxSingleThreadHippyEngineNumber
        preCreateHippyEngine()
    }

    fun init(
        hippyEnginePoolInitCallback: HippyEnginePoolInitCallback,
        maxHippyEngineNumber: Int = 0,
        maxSingleHippyEngineNumber: Int = 0) {
        this.hippyEnginePoolInitCallback = hippyEnginePoolInitCallback
        this.maxHippyEngineNumber = maxHippyEngineNumber
        this.maxSingleThreadHippyEngineNumber = maxSingleHippyEngineNumber
        isInit = true
        preCreateHippyEngine()
    }

    fun getHippyEngineManager(hippyBusinessBundleInfo: HippyBusinessBundleInfo): HippyEngine? {
        if (!isInit) {
            //线程池未被初始化时 返回null
            return null
        }
        // An empty pool gives null, and no engine is built on demand for this call.
        val hippyEngine = when(hippyBusinessBundleInfo.engineMode) {
            HippyEngine.EngineMode.SINGLE_THREAD -> singleThreadHippyEngineList.poll()
            else -> hippyEngineList.poll()
        }
        hippyEngine?.let {
            updateHippyBundleInfo(it.engineContext.globalConfigs, hippyBusinessBundleInfo)
        }
        // Starts refilling the slot just taken; the new engine is not ready within this call.
        preCreateHippyEngine()
        return hippyEngine
    }

    private fun preCreateHippyEngine() {
        if (!isCreatingNormalEngine && hippyEngineList.size < maxHippyEngineNumber) {
            isCreatingNormalEngine = true
            // Built with an empty HippyBusinessBundleInfo, because the real bundle info is
            // attached only when the engine is handed out, by updateHippyBundleInfo.
            val hippyEngine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.createEngineParams(HippyBusinessBundleInfo()))
            hippyEngine.initEngine(object : HippyEngine.EngineListener {
                override fun onInitialized(statusCode: Int, msg: String?) {
                    LogUtil.i(TAG, "normal onInitialized statusCode = $statusCode, msg = $msg")
                    // Status 0 is success. Any other status destroys the engine and clears the
                    // flag, and checkCallBack then retries because the pool is still short. For
                    // example, with a target of 2, one pooled engine and a failed init, 1 < 2
                    // starts another engine.
                    when(statusCode) {
                        0 -> {
                            hippyEngineList.add(hippyEngine)
                            isCreatingNormalEngine = false
                        }
                        else -> {
                            isCreatingNormalEngine = false
                            hippyEngine.destroyEngine()
                        }
                    }
                    checkCallBack()
                }
            })
        }
        if (!isCreatingSingleEngine && singleThreadHippyEngineList.size < maxSingleThreadHippyEngineNumber) {
            isCreatingSingleEngine = true
            val globalConfig = HippyGlobal.hippyFrameworkHost.createEngineParams(HippyBusinessBundleInfo())
            // This is the only difference from the default path: the same host parameters,
            // switched to single-thread mode.
            globalConfig.engineMode = HippyEngine.EngineMode.SINGLE_THREAD
            val hippyEngine = HippyEngine.create(globalConfig)
            hippyEngine.initEngine(object : HippyEngine.EngineListener {
                override fun onInitialized(statusCode: Int, msg: String?) {
                    LogUtil.i(TAG, "single thread onInitialized statusCode = $statusCode, msg = $msg")
                    when(statusCode) {
                        0 -> {
                            singleThreadHippyEngineList.add(hippyEngine)
                            isCreatingSingleEngine = false
                        }
                        else -> {
                            isCreatingSingleEngine = false
                            hippyEngine.destroyEngine()
                        }
                    }
                    checkCallBack()
                }
            })
        }
    }

    /**
     * Example with targets of 2 default and 1 single: once both pools hold one engine, 1 < 2 calls
     * preCreateHippyEngine, and when the second default engine is ready, 1 ≥ 1 and 2 ≥ 2 fire
     * onInitOver.
     */
    private fun checkCallBack() {
        if (singleThreadHippyEngineList.size >= maxSingleThreadHippyEngineNumber
            && hippyEngineList.size >= maxHippyEngineNumber) {
            hippyEnginePoolInitCallback?.onInitOver()
            hippyEnginePoolInitCallback = null
        } else {
            preCreateHippyEngine()
        }
    }

    /**
     * Only adapters that implement UpdateHippyBundleInfoInterface get the info; null and other
     * adapters fail the `is` check and are skipped.
     */
    private fun updateHippyBundleInfo(
        globalConfig: HippyGlobalConfigs,
        hippyBusinessBundleInfo: HippyBusinessBundleInfo
    ) {
        val exceptionAdatper: HippyExceptionHandlerAdapter? = globalConfig.exceptionHandler
        val imageAdapter: HippyImageLoader? = globalConfig.imageLoaderAdapter
        val engineMonitor: HippyEngineMonitorAdapter? = globalConfig.engineMonitorAdapter
        if (exceptionAdatper is UpdateHippyBundleInfoInterface) exceptionAdatper.setHippyBusinessBundleInfo(hippyBusinessBundleInfo)
        if (imageAdapter is UpdateHippyBundleInfoInterface) imageAdapter.setHippyBusinessBundleInfo(hippyBusinessBundleInfo)
        if (engineMonitor is UpdateHippyBundleInfoInterface) engineMonitor.setHippyBusinessBundleInfo(hippyBusinessBundleInfo)
    }

}
