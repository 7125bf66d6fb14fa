/*
 * Answers bridge calls for the "screen" module from Hippy pages: it reports the status bar height
 * and whether the display has a notch, and it changes the status bar of the foreground activity.
 * Queries resolve at once on the calling thread. Changes are posted to the main thread and resolve
 * the promise only after they have run there. A method name not listed here resolves nothing.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.utils.NotchScreenAdapter
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants

class StyleOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "screen"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "getStatusBarHeight" -> {
                val map = HippyMap()
                map.pushInt("height", NotchScreenAdapter.getStatusBarHeight())
                callback.resolve(map)
            }
            "isFullScreen" -> {
                val map = HippyMap()
                // The notch check is what the page receives as fullScreen, encoded as 1 or 0.
                map.pushInt("fullScreen", if (NotchScreenAdapter.isNotchScreen()) 1 else 0)
                callback.resolve(map)
            }
            "changeStatusBarStyle" -> {
                if (params is HippyMap) {
                    // View changes must run on the main thread, so the promise resolves from there
                    // once the change is done.
                    ThreadUtils.runOnMain {
                        val activity = BaseActivity.current()
                        // Only style 1 passes true; any other value, such as 0, passes false.
                        PhoneInfoUtil.reverseStatusBarColor(activity, params.getInt("style") == 1)
                        callback.resolve(ModuleConstants.operationSuccess)
                    }
                } else {
                    callback.resolve(ModuleConstants.operationParamsError)
                }
            }
            "addStatusBar" -> {
                if (params is HippyMap) {
                    ThreadUtils.runOnMain {
                        val activity = BaseActivity.current()
                        activity.addStatusBarView(params.getString("color"))
                        callback.resolve(ModuleConstants.operationSuccess)
                    }
                } else {
                    callback.resolve(ModuleConstants.operationParamsError)
                }
            }
        }
    }
}
