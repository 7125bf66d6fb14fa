package com.tencent.qqmusicbaby.hippy.handleChain

import com.tencent.mtt.hippy.common.HippyMap

/**
 * The common results an operator resolves: {code, message}, where code 0 is success. Each read
 * makes a new map, as the JS side may keep what it receives.
 */
object ModuleConstants {
    const val CODE_SUCCESS = 0
    const val CODE_PARAMS_ERROR = -1
    const val CODE_PLAY_NOT_START = -2
    const val CODE_BITRATE_ERROR = -3

    val operationSuccess: HippyMap
        get() = result(CODE_SUCCESS, "success")

    val operationParamsError: HippyMap
        get() = result(CODE_PARAMS_ERROR, "params error")

    /** The player service is not connected yet. */
    val operationPlayNotStartFail: HippyMap
        get() = result(CODE_PLAY_NOT_START, "player not started")

    val operationBitrateError: HippyMap
        get() = result(CODE_BITRATE_ERROR, "bitrate error")

    val OPERATION_SUCCESS: HippyMap
        get() = operationSuccess

    val OPERATION_PARAMS_ERROR: HippyMap
        get() = operationParamsError

    private fun result(code: Int, message: String) = HippyMap().apply {
        pushInt("code", code)
        pushString("message", message)
    }
}

val operationSuccess: HippyMap
    get() = ModuleConstants.operationSuccess

val operationParamsError: HippyMap
    get() = ModuleConstants.operationParamsError

val operationBitrateError: HippyMap
    get() = ModuleConstants.operationBitrateError
