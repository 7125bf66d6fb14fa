/*
 * Base for Hippy native modules that lets a subclass push a named event with a data map to the
 * JavaScript side.
 */
package com.tencent.kg.hippy.loader.business

import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase

open class KLiteHippyNativeModuleBase : HippyNativeModuleBase {

    constructor(hippyEngineContext: HippyEngineContext) : super(hippyEngineContext)


    /**
     * send event to js
     */
    fun sendEventToHippy(data: HippyMap, sendEvent: String) {
        // Fetches the EventDispatcher JavaScript module on each call, then passes the event name
        // first and the map second.
        mContext.moduleManager.getJavaScriptModule(
            EventDispatcher::class.java
        )
            .receiveNativeEvent(sendEvent, data)
    }

}
