/*
 * The host fetches a bundle into bundleSavePath and reports back through the listener; cancelling
 * names the download by its bundle info.
 */
package com.tencent.kg.hippy.loader.adapter

import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo

/**
 * The host's downloader for bundle zips.
 */
interface DownloadAdapter {
    fun startDownload(hippyBusinessBundleInfo: HippyBusinessBundleInfo, bundleSavePath: String, downloadResultListener: DownloadResultListener)

    fun cancelDownload(hippyBusinessBundleInfo: HippyBusinessBundleInfo)

    /**
     * Optional for the host: by default releasing does nothing.
     */
    fun releaseDownload(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {}
}
