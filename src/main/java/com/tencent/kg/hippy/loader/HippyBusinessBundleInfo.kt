package com.tencent.kg.hippy.loader

import android.net.Uri
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyMap

/**
 * One business page's bundle: its project name and version, where to download it, how to load it
 * and the parameters handed to its JS side. Read from a page url such as
 * "http://host?hippy=main&version=1.0.0".
 */
class HippyBusinessBundleInfo {
    var projectName: String = ""
    var version: String = ""
    var url: String = ""
    var downloadUrl: String = ""
    var jsVersion: String = ""
    var jsParams: HippyMap = HippyMap()
    var isDebug: Boolean = false
    var isUseLocal: Boolean = false
    var isUseDownloadAdapter: Boolean = false
    var engineMode: HippyEngine.EngineMode = HippyEngine.EngineMode.NORMAL
    var shouldReportPerformance: Boolean = false

    /**
     * Takes over every field of the other info, so adapters created for an empty info serve the
     * page they are handed to.
     */
    fun updateBundleInfo(other: HippyBusinessBundleInfo) {
        projectName = other.projectName
        version = other.version
        url = other.url
        downloadUrl = other.downloadUrl
        jsVersion = other.jsVersion
        jsParams = other.jsParams
        isDebug = other.isDebug
        isUseLocal = other.isUseLocal
        isUseDownloadAdapter = other.isUseDownloadAdapter
        engineMode = other.engineMode
        shouldReportPerformance = other.shouldReportPerformance
    }

    fun describe() = "HippyBusinessBundleInfo(projectName=$projectName, version=$version, jsVersion=$jsVersion, url=$url, isDebug=$isDebug)"

    override fun toString() = describe()

    companion object {
        const val KEY_PROJECT = "hippy"
        const val KEY_VERSION = "version"
        const val KEY_DOWNLOAD_URL = "url"
        const val KEY_DEBUG = "debug"
        const val KEY_USE_LOCAL = "local"
        const val KEY_SINGLE_THREAD = "singleThread"

        /**
         * Null when the url has no project ("hippy") parameter. Every query parameter is also
         * handed to the page as a string in jsParams.
         */
        @JvmStatic
        fun parseUrl(url: String?): HippyBusinessBundleInfo? {
            if (url.isNullOrEmpty()) {
                return null
            }
            val uri = try {
                Uri.parse(url)
            } catch (e: Exception) {
                return null
            }
            if (uri.isOpaque) {
                return null
            }
            val projectName = uri.getQueryParameter(KEY_PROJECT)
            if (projectName.isNullOrEmpty()) {
                return null
            }
            val info = HippyBusinessBundleInfo()
            info.url = url
            info.projectName = projectName
            info.version = uri.getQueryParameter(KEY_VERSION) ?: ""
            info.downloadUrl = uri.getQueryParameter(KEY_DOWNLOAD_URL) ?: ""
            info.isDebug = uri.getBooleanQueryParameter(KEY_DEBUG, false)
            info.isUseLocal = uri.getBooleanQueryParameter(KEY_USE_LOCAL, false)
            info.isUseDownloadAdapter = info.downloadUrl.isNotEmpty()
            if (uri.getBooleanQueryParameter(KEY_SINGLE_THREAD, false)) {
                info.engineMode = HippyEngine.EngineMode.SINGLE_THREAD
            }
            uri.queryParameterNames.forEach { name ->
                info.jsParams.pushString(name, uri.getQueryParameter(name))
            }
            info.jsParams.pushString("url", url)
            return info
        }
    }
}
