package com.tencent.kg.hippy.loader.business

import com.tencent.mtt.hippy.modules.Promise

/**
 * One bundle waiting to be pre-downloaded; the promise, if any, is settled on its final outcome.
 */
class HippyDownloadInfo(
    val url: String,
    val projectName: String,
    val version: String,
    var retryCount: Int,
    val promise: Promise?
) {
    override fun toString() = "HippyDownloadInfo(projectName=$projectName, version=$version, retryCount=$retryCount, url=$url)"
}
