/*
 * Processes the result of pre-downloading a project's bundle zip. On success it unpacks the zip
 * into a folder keyed by project and version, deletes the zip, and records that version as the
 * project's last config version only if the unpacked bundle passes a usability check. Each outcome
 * reports to the callback as (isSuccess, needRetry, info): a passing check gives (true, false),
 * while a failed check or a thrown exception gives (false, true). A failed download gives (false,
 * false).
 */
package com.tencent.kg.hippy.loader.business

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.adapter.DownloadResultListener
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.qqmusic.module.common.zip.ZipUtils
import java.io.File

class PreDownloadResultListener(
    private val hippyDownloadInfo: HippyDownloadInfo,
    private val preDownloadProjectBundleListener: PreDownloadCallback) : DownloadResultListener {

    override fun onDownloadSuccess() {
        LogUtil.i(PreDownloadHippyBundleManager.TAG, "onDownloadSucceed project = ${hippyDownloadInfo.projectName}")
        try {
            val file = File(HippyHelper.getBusinessZipFilePath(hippyDownloadInfo.projectName))
            // A missing or empty zip skips unpacking, but the check below still runs, so a bundle
            // already unpacked for this version can still pass.
            if (file.exists() && file.length() > 0) {
                try {
                    ZipUtils.unzip(file.absolutePath, HippyHelper.getBusinessCacheFileFolder(hippyDownloadInfo.projectName, hippyDownloadInfo.version))
                } catch (e: Exception) {
                    // An unzip failure is only logged, and the version check then decides the
                    // outcome.
                    LogUtil.e(PreDownloadHippyBundleManager.TAG, "unzip error",e)
                }
                // The zip is deleted whether or not unpacking succeeded.
                file.delete()
            }

            //校验bundle下载的完整性
            if (HippyHelper.canUseThisVersion(hippyDownloadInfo.projectName, hippyDownloadInfo.version)) {
                PreDownloadHippyBundleManager.setProjectLastConfigVersion(hippyDownloadInfo.projectName, hippyDownloadInfo.version)
                LogUtil.i(PreDownloadHippyBundleManager.TAG, "save success")
                preDownloadProjectBundleListener.onDownloadResult(true,false, hippyDownloadInfo)
            } else {
                LogUtil.e(PreDownloadHippyBundleManager.TAG, "project bundle check failed")
                downloadError(false, true)
            }
        } catch (e: Exception) {
            // Any exception in this method, including one thrown by the callback, reports failure
            // and asks for a retry.
            LogUtil.e(PreDownloadHippyBundleManager.TAG, "", e)
            downloadError(false, true)
        }
    }

    override fun onDownloadFail(code: Int?, message: String?) {
        LogUtil.i(PreDownloadHippyBundleManager.TAG, "onDownloadFailed project = ${hippyDownloadInfo.projectName}, code = $code, message = $message")
        // A failed download is reported without a retry, unlike a failed bundle check.
        downloadError(false, false)
    }

    private fun downloadError(isSuccess: Boolean, needRetry: Boolean) {
        preDownloadProjectBundleListener.onDownloadResult(isSuccess,needRetry,hippyDownloadInfo)
    }
}
