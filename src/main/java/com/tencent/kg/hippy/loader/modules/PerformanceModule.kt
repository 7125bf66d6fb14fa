/*
 * Relays a smoothness score from Hippy script to native code through a module that runs on the
 * bridge thread. The request and its promise are wrapped together and sent as an event message.
 * The promise is not resolved here, so whichever code handles that message must settle it.
 */
package com.tencent.kg.hippy.loader.modules

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.business.HippyLoaderNativeModuleBase
import com.tencent.kg.hippy.loader.data.HippyHandleInfo
import com.tencent.kg.hippy.loader.util.EventMessageUtil
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.annotation.HippyMethod
import com.tencent.mtt.hippy.annotation.HippyNativeModule
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise

@HippyNativeModule(name = "PerformanceModule", thread = HippyNativeModule.Thread.BRIDGE)
class PerformanceModule(hippyEngineContext: HippyEngineContext) :
    HippyLoaderNativeModuleBase(hippyEngineContext) {
    /**
     * Overrides the tag from the base class, so log lines from this module carry its own name.
     */
    override val TAG: String
        get() = "PerformanceModule"

    @HippyMethod(name = "reportSmoothScore")
    fun reportSmoothScore(request: HippyMap, response: Promise) {
        LogUtil.i(TAG, "reportSmoothScore")
        val submitH5Speed = "PerformanceReportSmoothScore"
        // The message name is how the receiving handler is chosen, and the handler gets the
        // untouched request map together with the unresolved promise.
        EventMessageUtil.sendMessage(submitH5Speed, HippyHandleInfo(request, response))
    }
}
