/*
 * Integer result codes in which zero means success and the negative values are shared failure
 * reasons.
 */
package com.tencent.kg.hippy.loader.constant

/**
 * 通用错误码 -100 以下是通用错误码
 */

class ResponseCommonCode {
    companion object {
        const val SUCCESS = 0
        const val UNKNOWN_ERROR = -100
        const val PARAMETER_CHECK_FAIL = -101
        const val NOT_SUPPORT = -102
    }
}
