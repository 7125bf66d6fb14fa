package com.tencent.kg.hippy.loader.business

import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo

/**
 * An engine adapter that learns which page a pooled engine now serves.
 */
interface UpdateHippyBundleInfoInterface {
    fun setHippyBusinessBundleInfo(hippyBusinessBundleInfo: HippyBusinessBundleInfo)
}
