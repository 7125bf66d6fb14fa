/*
 * Serves the "log" module. uploadLog hands a type and a case to LogUpload and resolves the promise
 * later, from LogUpload's success or failure callback. printLog sends a message to the Logger
 * method that matches a numeric level. Each branch that runs resolves the promise exactly once,
 * with failures encoded in the resolved map.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.crashlog.LogUpload
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants

class LogOperator : IOperator {
    companion object {
        private val TAG = "LogOperator"
    }

    override fun isMatchModule(module: String): Boolean {
        return "log" == module
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "uploadLog" -> {
                // Both "type" and "case" must be present; otherwise nothing is uploaded and a
                // params error is resolved at once.
                if (params is HippyMap && params.containsKey("type") && params.containsKey("case")) {
                    val type: String = params.getString("type")
                    val case: String = params.getString("case")
                    LogUpload.upload(type, case, object : LogUpload.ResultCallback {
                        override fun onSuccess() {
                            callback.resolve(ModuleConstants.operationSuccess)
                        }

                        // The failure map uses code 1 and passes the upload's own error code
                        // through as "errorCode".
                        override fun onFailed(errCode: Long) {
                            val map = HippyMap()
                            map.pushInt("code", 1)
                            map.pushString("message", "Failed")
                            map.pushLong("errorCode", errCode)
                            callback.resolve(map)
                        }

                    })
                } else {
                    callback.resolve(ModuleConstants.operationParamsError)
                }//上传压缩日志
            }
            "printLog" -> {
                // The cast throws if params is not a HippyMap, so this method requires a map.
                params as HippyMap
                val level: Int = params.getInt("level")
                // A missing tag falls back to this class's TAG, and a missing message falls back
                // to an empty string.
                val tag: String = params.getString("tag") ?: TAG
                val msg: String = params.getString("msg") ?: ""
                // Levels 1 to 4 map to debug, info, warn and error. Any other value, such as 0 or
                // 5, logs nothing and resolves a params error instead.
                when (level) {
                    1 -> Logger.debug(tag, msg)
                    2 -> Logger.info(tag, msg)
                    3 -> Logger.warn(tag, msg)
                    4 -> Logger.error(tag, msg)
                    else -> {
                        callback.resolve(ModuleConstants.operationParamsError)
                        // The return keeps the success resolve below from running a second time.
                        return
                    }
                }
                callback.resolve(ModuleConstants.operationSuccess)
            }
        }
    }
}
