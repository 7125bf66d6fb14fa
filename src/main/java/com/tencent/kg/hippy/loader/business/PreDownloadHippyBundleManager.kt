/*
 * Keeps a queue of Hippy bundles to pre-download, keyed by project name, and downloads them one at
 * a time. Entries come either from a URL list or from a single request that may carry a Promise,
 * and each enqueue records the configured version in shared preferences before calling
 * startDownloadNextBundle. That method, gated by isDownloading, picks the entry with the fewest
 * retries and hands it to the download adapter. The shared callback then drops or keeps the entry,
 * resolves its promise, clears isDownloading and schedules the next pick on the loader thread.
 */
package com.tencent.kg.hippy.loader.business

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.data.HippyBundleUpdate
import com.tencent.kg.hippy.loader.ui.HippyDebugConfigActivity
import com.tencent.kg.hippy.loader.util.EventMessageUtil
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.kg.hippy.loader.util.SharedPreferenceUtil
import com.tencent.kg.hippy.loader.util.ToastUtils
import com.tencent.kg.hippy.loader.util.runOnHippyLoaderThread
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import java.util.concurrent.ConcurrentHashMap

object PreDownloadHippyBundleManager {
    val TAG = "PreDownloadHippyBundleManager"
    /**
     * Preference key holding the app versionName for which the cache check last ran, so
     * deleteCacheBundleAndVersion does its work once per app version.
     */
    private const val LAST_CLEAR_BUNDLE_VERSION = "lastClearBundleVersion"

    /**
     * Prefixed with the project name to form the preference key for that project's last configured
     * version.
     */
    private const val CACHE_PROJECT_NAME_PREFIX = "cache_hippy_version_pre_"
    /**
     * Volatile because the download callback clears it while startDownloadNextBundle reads it;
     * while true no new download starts.
     */
    @Volatile
    private var isDownloading = false
    /**
     * The callback bumps retryCount only while it is below 2, so an entry is tried with counts 0,
     * 1 and 2, at most three attempts, before a failure removes it.
     */
    private const val MAX_DOWNLOAD_TIMES = 2
    private var currentDownloadHippyBundlInfo: HippyDownloadInfo? = null
    private var currentDownloadListener: PreDownloadResultListener? = null


    /**
     * One entry per project name: a new request for the same project replaces the pending entry,
     * along with its retry count and promise.
     */
    private val needPreDownloadHippyBundle = ConcurrentHashMap<String, HippyDownloadInfo>()

    private val preDownloadProjectCallback = object : PreDownloadCallback {
        // On a retryable failure the entry stays queued with a higher count. Otherwise remove(key,
        // value) drops it only if the map still holds this same object, so a newer request for
        // that project queued during the download survives.
        override fun onDownloadResult(isSuccess: Boolean, needRetry: Boolean, hippyDownloadInfo: HippyDownloadInfo) {
            LogUtil.i(
                TAG,
                "onDownloadResult isSuccess = ${isSuccess}, needRetry = " + "${needRetry}, projectname = ${hippyDownloadInfo.projectName}"
            )
            // Only a retryable failure with attempts left keeps the entry and bumps its
            // retryCount. Success or a final failure drops it.
            if (!isSuccess && needRetry && hippyDownloadInfo.retryCount < MAX_DOWNLOAD_TIMES) {
                //下载失败，重试
                if (needRetry) {
                    // A higher count lowers this entry's priority, so other pending bundles with
                    // fewer attempts go first.
                    hippyDownloadInfo.retryCount++
                }
            } else {
                //下载成功或无需重试，移除这个记录
                PreDownloadHippyBundleManager.needPreDownloadHippyBundle.remove(hippyDownloadInfo.projectName, hippyDownloadInfo)
                // The toast appears only when the debug setting enables it.
                if (isSuccess && HippyDebugConfigActivity.isToastDownloadSuccess()) {
                    ToastUtils.show(
                        HippyGlobal.context,
                        "预加载 ${hippyDownloadInfo.projectName} : ${hippyDownloadInfo.version} 成功"
                    )
                }

                // Only single-project requests carry a promise; it gets code 0 after the
                // HPMUpdateBundle event, or -100 on a final failure, and is not resolved while a
                // retry is pending.
                hippyDownloadInfo.promise?.let {
                    val hippyMap = HippyMap()
                    if (isSuccess) {
                        EventMessageUtil.sendMessage(
                            "HPMUpdateBundle",
                            HippyBundleUpdate(
                                hippyDownloadInfo.projectName,
                                hippyDownloadInfo.version
                            )
                        )

                        hippyMap.pushInt("code", 0)

                    } else {
                        hippyMap.pushInt("code", -100)

                    }
                    it.resolve(hippyMap)

                }

            }


            // Must be cleared before the next pick, which otherwise returns early; the pick runs
            // on the loader thread, not the download callback's thread.
            PreDownloadHippyBundleManager.isDownloading = false
            runOnHippyLoaderThread {
                PreDownloadHippyBundleManager.startDownloadNextBundle()
            }
        }
    }

    /**
     * Only bundles that HippyHelper.needUpgradeVersion accepts are queued; if a project appears
     * twice in the list, the later entry replaces the earlier one.
     */
    fun preDownloadHippyBundle(urlList: ArrayList<String>) {
        LogUtil.i(TAG, "preDownloadHippyBundle urlList size = " + urlList.size)

        for (hippyModuleInfo in parseHippyBundleInfo(urlList)) {
            if (HippyHelper.needUpgradeVersion(hippyModuleInfo.projectName, hippyModuleInfo.version)) {
                LogUtil.i(TAG, "download zip projectname = ${hippyModuleInfo.projectName}")
                needPreDownloadHippyBundle[hippyModuleInfo.projectName] = hippyModuleInfo

                // The configured version is stored at enqueue time, before the download has
                // finished.
                setProjectLastConfigVersion(hippyModuleInfo.projectName, hippyModuleInfo.version)

            } else {
                LogUtil.i(TAG, "dont need download zip project name = ${hippyModuleInfo.projectName}")
            }
        }

        startDownloadNextBundle()

    }

    /**
     * Queues without an upgrade check; startDownloadNextBundle performs it and resolves the
     * promise with code 0 if the project is already current.
     */
    fun preDownloadHippyBundle(url: String, projectName: String, projectVersion: String, promise: Promise? = null) {
        val downloadInfo =  HippyDownloadInfo(url, projectName, projectVersion, 0, promise)
        LogUtil.i(TAG, "download zip projectname = ${projectName}")
        needPreDownloadHippyBundle[projectName] = downloadInfo

        setProjectLastConfigVersion(projectName, projectVersion)
        startDownloadNextBundle()
    }


    //project version
    fun getProjectLastConfigVersion(project: String): String? {
        // Returns an empty string when no version has been recorded for the project.
        return SharedPreferenceUtil.getSharedPreference()
            .getString(CACHE_PROJECT_NAME_PREFIX + project, "")
    }

    fun setProjectLastConfigVersion(project: String, version: String) {
        if (version.isEmpty()) {
            LogUtil.e(TAG, "project $project, version config is empty" )
            return
        }
        //当业务的assets版本比config版本新时，不可存入更新的config版本，检查会清理掉这个bundle缓存
        val assetVersion = HippyHelper.getAssetJSFileVersion(project)

        // A config version older than the bundled asset version is rejected; an equal version is
        // still stored.
        if (!assetVersion.isNullOrEmpty() && HippyHelper.compareVersion(assetVersion, version) > 0) {
            LogUtil.e(TAG, "$project config version too old! assetVersion = $assetVersion, config version = $version")
            return
        }
        SharedPreferenceUtil.getSharedPreference().edit()
            .putString(CACHE_PROJECT_NAME_PREFIX + project, version).apply()
    }

    /**
     * URLs for which parseUrl returns null are skipped; parsed entries start with retryCount 0 and
     * no promise.
     */
    private fun parseHippyBundleInfo(urlList: ArrayList<String>): ArrayList<HippyDownloadInfo> {
        val result = arrayListOf<HippyDownloadInfo>()
        if (urlList.isEmpty()) {
            LogUtil.i(TAG, "urlList is empty")
            return result
        }
        for (url in urlList) {
            HippyBusinessBundleInfo.parseUrl(url)?.let {
                with(result) {
                    add(HippyDownloadInfo(it.url, it.projectName, it.version, 0, null))
                }
            }
        }
        return result

    }

    /**
     * Runs once per app versionName, checking each bundle shipped in assets against its recorded
     * config version on the loader thread.
     */
    fun deleteCacheBundleAndVersion() {
        val lastVersionCode =
            SharedPreferenceUtil.getSharedPreference().getString(LAST_CLEAR_BUNDLE_VERSION, "")
        val context = HippyGlobal.context
        var versionCode: String? = ""

        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionName
        } catch (e: Exception) {
            LogUtil.i(TAG, "get version error", e)
            // This marker makes the method return without recording anything, so the check runs
            // again on a later call.
            versionCode = "Exception"
        }
        LogUtil.i(TAG, "versionCode = $versionCode，lastVersionCode = $lastVersionCode")

        if (versionCode == "Exception") {
            return
        }

        if (lastVersionCode == versionCode) {
            return
        }

        runOnHippyLoaderThread {
            val bundleConfigs = HippyHelper.getAssetHippyBundleNameAndVersion()
            LogUtil.i(TAG, "assetBundle ${bundleConfigs.size}")
            for (entry in bundleConfigs.entries) {
                val version = getProjectLastConfigVersion(entry.key)
                LogUtil.i(TAG, "check cache bundle. projectName" + entry.key + ", cacheVersion = " + version + ", assetVersion = " + entry.value)
                // An empty recorded version is skipped; otherwise a newer asset version discards
                // the cached files and the recorded version.
                if (!version.isNullOrEmpty() && HippyHelper.compareVersion(entry.value, version) > 0) {
                    //资源版本大于config版本，丢弃缓存
                    HippyHelper.deleteBusinessCacheFile(entry.key)
                    SharedPreferenceUtil.getSharedPreference().edit().remove(CACHE_PROJECT_NAME_PREFIX + entry.key).apply()
                }
            }

            // Recorded after the loop, so the same app version is not checked again.
            SharedPreferenceUtil.getSharedPreference().edit()
                .putString(LAST_CLEAR_BUNDLE_VERSION, versionCode).apply()


        }


    }


    /**
     * Synchronized because it is called from the enqueue methods and from the loader thread; this
     * keeps two callers from both starting a download.
     */
    @Synchronized
    private fun startDownloadNextBundle() {
        if (needPreDownloadHippyBundle.isEmpty()) {
            LogUtil.i(TAG, "startDownloadNextBundle hippy bundle is empty")
            return
        }

        //downloading
        if (isDownloading) {
            LogUtil.e(TAG, "downloading bundle")
            return
        }

        var projectNameToDownload: HippyDownloadInfo? = null
        for (entry in needPreDownloadHippyBundle.entries) {
            if (entry.value.retryCount > MAX_DOWNLOAD_TIMES) {
                //大于最大重试次数
                needPreDownloadHippyBundle.remove(entry.key)
                continue
            }

            //有最新版本
            if (!HippyHelper.needUpgradeVersion(entry.value.projectName, entry.value.version)) {
                needPreDownloadHippyBundle.remove(entry.key)
                entry.value.promise?.resolve(HippyMap().apply { pushInt("code", 0) })
                continue
            }

            // 设置优先级（优先级低的下载次数较少）
            if (projectNameToDownload == null || projectNameToDownload.retryCount > entry.value.retryCount) {
                projectNameToDownload = entry.value
            }


        }
        if (projectNameToDownload != null) {
            LogUtil.i(TAG, "startDownloadNextBundle start download $projectNameToDownload")

            // Set before startDownload so a call that overlaps this download returns early.
            isDownloading = true
            currentDownloadHippyBundlInfo = projectNameToDownload
            //保证下载的循序
            currentDownloadListener =
                PreDownloadResultListener(projectNameToDownload, preDownloadProjectCallback)
            val hippyBundleInfo = HippyBusinessBundleInfo()
            hippyBundleInfo.projectName = projectNameToDownload.projectName
            hippyBundleInfo.version = projectNameToDownload.version
            hippyBundleInfo.downloadUrl = projectNameToDownload.url

            HippyGlobal.getDownloadAdapter()
                .startDownload(
                    hippyBundleInfo,
                    HippyHelper.getBusinessZipFilePath(projectNameToDownload.projectName),
                    currentDownloadListener!!
                )
        } else {
            LogUtil.i(TAG, "no download bundle")
        }


    }


}
