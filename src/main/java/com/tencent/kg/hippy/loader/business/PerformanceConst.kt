/*
 * Holds shared constants for performance reporting: a string prefix and separator, a scroll-list
 * mode, negative error codes and map keys.
 */
package com.tencent.kg.hippy.loader.business

class PerformanceConst {
    companion object {
        const val PREFIX_STRING = "hippyloader"
        const val SPLITE_STRING = "#_#"
        const val MODE_SCROLL_LIST_MONITOR = 1
        const val ERROR_CODE_BASE = -10001
        /**
         * Codes count down from the base, so NOT_FOUND_LIST is -10002 and
         * ERROR_NOT_OPEN_PERFORMANCE is -10005.
         */
        const val ERROR_CODE_NOT_FOUND_LIST = ERROR_CODE_BASE - 1
        const val ERROR_CODE_NOT_FOUND_ROOT = ERROR_CODE_BASE - 2
        const val ERROR_CODE_REPEAT_NOTIFY = ERROR_CODE_BASE - 3
        const val ERROR_NOT_OPEN_PERFORMANCE = ERROR_CODE_BASE - 4

        const val SCENE = "scene"
        const val MODE = "mode"
        const val VIEW_ID = "viewId"
    }
}
