/*
 * Serves the "setting" module, reading and writing the launch welcome-voice switch kept by
 * SpManager and reporting it to the caller as an int state.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.storage.SpManager

class SettingOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "setting"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "getLaunchVoiceState" -> {
                val hippyMap = HippyMap()
                // Switch on is reported as 1, off as 0.
                hippyMap.pushInt("state", if (SpManager.isWelcomeVoiceOn()) 1 else 0)
                callback.resolve(hippyMap)
            }
            "setLaunchVoiceState" -> {
                // Null or non-HippyMap params resolve operationParamsError and leave the switch
                // unchanged.
                if (params == null) {
                    callback.resolve(ModuleConstants.operationParamsError)
                    return
                }

                when (params) {
                    is HippyMap -> {
                        val state = params.getInt("state")

                        // Any nonzero state turns the voice on, so 2 behaves like 1; only 0 turns
                        // it off.
                        SpManager.setWelcomeVoiceSwitch(state != 0)
                        callback.resolve(ModuleConstants.operationSuccess)
                    }
                    else -> callback.resolve(ModuleConstants.operationParamsError)
                }
            }
        }
    }

}
