package com.tencent.kg.hippy.loader.adapter

import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo

/**
 * The host's hook to fetch a page's data while its bundle loads.
 */
interface PreFetchDataAdapter {
    fun startPreFetchData(hippyBusinessBundleInfo: HippyBusinessBundleInfo)

    fun clearPreFetchData(hippyBusinessBundleInfo: HippyBusinessBundleInfo)
}
