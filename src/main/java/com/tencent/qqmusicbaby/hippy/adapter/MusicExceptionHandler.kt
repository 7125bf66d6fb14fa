/*
 * Extends the loader's exception handler so that JavaScript, native and background-tracing reports
 * from a Hippy bundle first go to the base handler and are then logged with the bundle's
 * description. JavaScript exceptions are also posted on the event bus as a JsExEvent that carries
 * the stack. The handler registers itself on the bus when it is constructed.
 */
package com.tencent.qqmusicbaby.hippy.adapter

import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.adapter.LoaderExceptionHandler
import com.tencent.mtt.hippy.common.HippyJsException
import com.tencent.qqmusic.framework.utils.EventBusUtil

class MusicExceptionHandler(hippyBusinessBundleInfo: HippyBusinessBundleInfo) : LoaderExceptionHandler(hippyBusinessBundleInfo) {
    private val TAG = "AppExceptionHandler"

    /**
     * Holds only the JavaScript stack text; handleJsException posts it after logging, for any
     * subscriber on the event bus.
     */
    class JsExEvent(val stack: String)

    init {
        EventBusUtil.registerSafely(this)
    }

    override fun handleJsException(hippyJsException: HippyJsException) {
        // Each override calls the base handler first, so the loader's own handling runs before
        // this class logs anything.
        super.handleJsException(hippyJsException)
        Logger.e(TAG, "handleJsException hippyBusinessBundleInfo = ${hippyBusinessBundleInfo.describe()}")
        Logger.logException(TAG, "handleJsException", hippyJsException)
        Logger.e(TAG, "handleJsException stack: ${hippyJsException.stack}")
        EventBusUtil.postSafely(JsExEvent(hippyJsException.stack))
    }

    override fun handleNativeException(e: Exception?, caught: Boolean) {
        super.handleNativeException(e, caught)
        Logger.e(TAG, "handleNativeException hippyBusinessBundleInfo = ${hippyBusinessBundleInfo.describe()}")
        Logger.logException(TAG, "handleNativeException", e)
    }

    override fun handleBackgroundTracing(details: String?) {
        super.handleBackgroundTracing(details)
        Logger.e(TAG, "handleBackgroundTracing hippyBusinessBundleInfo = ${hippyBusinessBundleInfo.describe()}")
        Logger.e(TAG, "handleBackgroundTracing details = $details")
    }
}
