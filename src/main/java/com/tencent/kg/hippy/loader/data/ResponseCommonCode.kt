/*
 * Integer result codes where zero means success and negative values mark error kinds.
 */
package com.tencent.kg.hippy.loader.data

class ResponseCommonCode {
    companion object {
        const val SUCCESS = 0
        const val UNKNOWN_ERROR = -100
        const val PARAMETER_CHECK_FAIL = -101
        const val NOT_SUPPORT = -102
    }
}
