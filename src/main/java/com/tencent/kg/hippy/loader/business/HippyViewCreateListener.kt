package com.tencent.kg.hippy.loader.business

import com.tencent.mtt.hippy.HippyRootView

/**
 * Hears how loading a page ended (CODES, or a negative loader code) and when its first frame is
 * ready.
 */
interface HippyViewCreateListener {

    fun onHippyViewCreateResult(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?)

    fun onFirstFrameReady() {}

    object CODES {
        @JvmStatic
        fun success() = 0

        @JvmStatic
        fun loadFail() = -10

        @JvmStatic
        fun projectNameEmpty() = -20
    }
}
