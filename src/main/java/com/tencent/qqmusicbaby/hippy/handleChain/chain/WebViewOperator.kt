/*
 * Serves the "webview" module. Its openUrl method starts WebViewActivity from the top activity,
 * passing the "url" entry of a HippyMap as the URL extra, and then resolves success.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.content.Intent
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.ui.UrlExtraConstants
import com.tencent.qqmusicbaby.ui.WebViewActivity

class WebViewOperator : IOperator {
    override fun isMatchModule(module: String) = "webview" == module
    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        // Other method names leave the Promise unresolved.
        when (method) {
            "openUrl" -> {
                when {
                    params is HippyMap -> {
                        val intent =
                            Intent(BaseActivity.getTopActivity(),
                                WebViewActivity::class.java)
                        intent.putExtra(UrlExtraConstants.URL_EXTRA,
                            params.getString("url"))
                        // Success is resolved once startActivity returns, not when the page loads.
                        BaseActivity.getTopActivity().startActivity(intent)
                        callback.resolve(ModuleConstants.OPERATION_SUCCESS)
                    }
                    else -> {
                        // Params that are not a HippyMap, including null, resolve
                        // OPERATION_PARAMS_ERROR.
                        callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                    }
                }
            }
        }
    }
}
