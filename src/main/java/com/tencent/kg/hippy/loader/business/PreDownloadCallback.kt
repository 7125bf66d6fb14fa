/*
 * Told whether one pre-download succeeded and whether it should be retried.
 */
package com.tencent.kg.hippy.loader.business

interface PreDownloadCallback {
    fun onDownloadResult(isSuccess: Boolean, needRetry: Boolean, hippyDownloadInfo: HippyDownloadInfo)
}
