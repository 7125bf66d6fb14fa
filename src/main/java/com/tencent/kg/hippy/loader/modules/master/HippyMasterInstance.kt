/*
 * Holds one Hippy root view controller per instance and passes events to it once its engine
 * reports a successful load. startHippyInstance must run first, and sendEvent refuses events until
 * the controller exists and the load has succeeded.
 */
package com.tencent.kg.hippy.loader.modules.master

import android.app.Activity
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.business.HippyRootViewController
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener
import com.tencent.mtt.hippy.common.HippyMap

open class HippyMasterInstance {

    private val TAG = "HippyMasterInstance"
    private var rootViewController: HippyRootViewController ?= null
    @Volatile
    private var initialized = false

    private var listener: HippyViewCreateListener ?= null

    fun startHippyInstance(activity: Activity, hippyBusinessBundleInfo: HippyBusinessBundleInfo, listener: HippyViewCreateListener) {
        LogUtil.i(TAG, "startHippyInstance")
        // Only the first call builds a controller. The flag is never reset, so later calls are
        // logged and ignored even if they pass a different bundle or listener.
        if (initialized) {
            LogUtil.i(TAG, "init over")
            return
        }
        initialized = true
        this.listener = listener
        rootViewController = HippyRootViewController(HippyGlobal.context, hippyBusinessBundleInfo, listener)
    }

    fun sendEvent(event: String, data: HippyMap) :Boolean {
        LogUtil.i(TAG, "sendEvent hippyEngine load result = ${rootViewController?.hippyLoadResult()}, data = $data")
        // Events sent before the controller exists or before its engine load succeeds are not
        // queued; they are dropped and the caller gets false.
        if (rootViewController == null || !rootViewController!!.hippyLoadResult()) {
            LogUtil.e(TAG, "not ready!!")
            return false
        }
        rootViewController?.sendEvent(event, data)
        return true
    }
}
