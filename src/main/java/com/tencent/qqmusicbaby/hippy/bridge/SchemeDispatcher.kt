/*
 * Routes a bridge call, given as a map with module, method and params entries, to one of a fixed
 * list of operators that is built once, when the object is first accessed. handleScheme reads the
 * three entries and checks the operators in list order for one that accepts the module. The first
 * that does gets the method name, the raw params and the promise. If none accepts, the promise is
 * resolved with ModuleConstants.operationParamsError rather than rejected.
 */
package com.tencent.qqmusicbaby.hippy.bridge

import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.hippy.handleChain.chain.DebugOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.DeviceOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.DownloadOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.EncryptOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.GalleryOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.LogOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.PlayOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.PageOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.SettingOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.ShareOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.StorageOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.StyleOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.TimerOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.UploadOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.UserLoginOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.VideoOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.ViewOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.WebViewOperator

object SchemeDispatcher {

    private val TAG: String = "SchemeDispatcher"

    private val MODULE: String = "module"
    private val METHOD: String = "method"
    private val PARAMS: String = "params"

    /**
     * Order matters because find returns the first match: if two operators accept the same module,
     * the one added earlier wins. The shown code fills this list only in init and never changes it
     * afterwards.
     */
    private val mOperators: ArrayList<IOperator> = ArrayList()

    init {
        mOperators.add(PlayOperator())
        mOperators.add(DownloadOperator())
        mOperators.add(PageOperator())
        mOperators.add(UserLoginOperator())
        mOperators.add(TimerOperator())
        mOperators.add(GalleryOperator())
        mOperators.add(LogOperator())
        mOperators.add(StyleOperator())
        mOperators.add(ShareOperator())
        mOperators.add(WebViewOperator())
        mOperators.add(DeviceOperator())
        mOperators.add(EncryptOperator())
        mOperators.add(ViewOperator())
        mOperators.add(VideoOperator())
        mOperators.add(StorageOperator())
        mOperators.add(SettingOperator())
        mOperators.add(DebugOperator())
        mOperators.add(UploadOperator())
    }

    fun handleScheme(argsMap: HippyMap, callback: Promise) {
        // These casts throw if the entry is absent or not a String, and the exception leaves
        // handleScheme before the promise is touched.
        val module: String = argsMap.get(MODULE) as String
        val method: String = argsMap.get(METHOD) as String
        // params stays untyped here, and each operator reads it in its own way.
        val params = argsMap.get(PARAMS)
        Logger.info(TAG, "handle operation: module = $module; method = $method; params = $params")
        // The first operator that accepts the module handles the call
        mOperators.find {
            it.isMatchModule(module)
        }?.run {
            this.handleMethod(method, params, callback)
        } ?: run {
            Logger.error(TAG, "no operator can handle this module: $module!!!!")
            callback.resolve(ModuleConstants.operationParamsError)
        }
    }
}
