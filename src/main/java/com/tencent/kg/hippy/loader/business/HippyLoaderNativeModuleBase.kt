/*
 * Base for Hippy native modules, with a helper that pushes named events to JavaScript.
 */
package com.tencent.kg.hippy.loader.business

import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase

open class HippyLoaderNativeModuleBase(hippyEngineContext: HippyEngineContext) :
    HippyNativeModuleBase(hippyEngineContext) {

    open val TAG: String = "HippyLoaderNativeModuleBase"

    fun sendEventToHippy(data: HippyMap, sendEvent: String) {
        // Fetches the EventDispatcher JavaScript module through the engine context and hands it
        // the event name and data.
        mContext.moduleManager.getJavaScriptModule(EventDispatcher::class.java)
            .receiveNativeEvent(sendEvent, data)
    }
}
