/*
 * Answers the "getEnv" method of the "debug" module with a map whose "env" is 0 when CgiConfig
 * reports host type 2 and 1 for any other host type; other method names resolve nothing.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusiccommon.appconfig.CgiConfig

class DebugOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return "debug" == module
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "getEnv" -> {
                val data = HippyMap()

                //环境 debug :0   正式:1
                val env = if (CgiConfig.getHostType() == 2) 0 else 1
                data.pushInt("env", env)
                callback.resolve(data)
            }
        }
    }
}
