/*
 * Exposes bundle management to Hippy script through a native module registered as "HPMModule",
 * which runs on the bridge thread. Each method reads its arguments from the "data" map of the
 * request and answers by resolving the promise with a map holding an integer "code", where 0 means
 * accepted. Input errors are reported as negative codes, not as promise rejections. Downloads go
 * to PreDownloadHippyBundleManager, while listing and deleting go through HippyHelper.
 */
package com.tencent.kg.hippy.loader.modules

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.business.PreDownloadHippyBundleManager
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.annotation.HippyMethod
import com.tencent.mtt.hippy.annotation.HippyNativeModule
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase

@HippyNativeModule(name = "HPMModule", thread = HippyNativeModule.Thread.BRIDGE)
class HPMModule(context: HippyEngineContext?) : HippyNativeModuleBase(context) {

    companion object {
        const val ProjectName = "project"
        const val TAG = "HPMModule"

        const val ASSET_BUNDLE_ARRAY = "assetBundleArray"
        const val CACHE_BUNDLE_ARRAY = "cacheBundleArray"
        const val PROJECT_NAME = "projectName"
        const val PROJECT_VERSION = "version"
        const val PROJECT_URLS = "urls"
        /**
         * Returned only by deleteHippyBundle when the project name is missing or empty, as a
         * separate code from the -100 that the download methods use.
         */
        const val ErrorCodeProjectEmpty = -1001
        const val ProjectUrl = "url"
        const val Version = "version"
    }

    @HippyMethod(name = "setHippyPackageUrls")
    fun setHippyPackageUrls(request: HippyMap, response: Promise) {
        val data = request.getMap("data")
        val urls = data?.getArray("urls")

        val re = HippyMap()
        // A missing "data" map, a missing "urls" array and an empty array all end here with code
        // -100, so nothing is queued.
        if (urls == null || urls.size() == 0) {
            LogUtil.i(TAG, "url is empty")
            re.pushInt("code", -100)
            response.resolve(re)
            return
        }
        val urlList = arrayListOf<String>()
        for (i in 0 until urls.size()) {
            urlList.add(urls.getString(i))
        }
        urlList.forEach { url ->
            LogUtil.i(TAG, "download $url")
        }
        // The whole list is handed over in one call, and code 0 is resolved straight after, so the
        // script learns only that the URLs were accepted, not whether the downloads succeeded.
        PreDownloadHippyBundleManager.preDownloadHippyBundle(urlList)
        re.pushInt("code", 0)
        response.resolve(re)
    }

    @HippyMethod(name = "downloadHippyBundle")
    fun downloadHippyBundle(request: HippyMap, response: Promise) {
        LogUtil.i(TAG, "downloadHippyBundle")
        val data = request.getMap("data")
        // The name is read from "projectName" here, while deleteHippyBundle reads "project", so
        // scripts must use different keys for the two calls.
        val url = data?.getString(ProjectUrl)
        val projectName = data?.getString(PROJECT_NAME)
        val projectVersion = data?.getString(PROJECT_VERSION)
        val re = HippyMap()
        LogUtil.i(TAG, "url = $url, projectName = $projectName, projectVersion = $projectVersion")
        // All three values must be non-empty, so for example a request with url and projectName
        // but no version resolves with -100.
        if (url.isNullOrEmpty() || projectName.isNullOrEmpty() || projectVersion.isNullOrEmpty()) {
            re.pushInt("code", -100)
            response.resolve(re)
            return
        }
        /**
         * request.url	HPM Bundle下载地址
         * request.projectName	当前Project的名称
         * request.version	当前Project的版本号
         */
        PreDownloadHippyBundleManager.preDownloadHippyBundle(url, projectName, projectVersion, response)
    }

    /**
     * 通过这个 API 来实现删除 project 的需求
     */
    @HippyMethod(name = "deleteHippyBundle")
    fun deleteHippyBundle(request: HippyMap, response: Promise) {
        val data = request.getMap("data")
        // A missing value becomes an empty string, so a null and an empty entry are handled in the
        // same way below.
        val projectName = data?.getString("project") ?: ""
        val projectVersion = data?.getString("version") ?: ""
        LogUtil.i(TAG, "deleteHippyBundle projectName = $projectName, projectVersion = $projectVersion")
        val re = HippyMap()
        if (projectName.isEmpty()) {
            re.pushInt("code", ErrorCodeProjectEmpty)
            response.resolve(re)
            return
        }

        // Without a version, the overload that takes only the project name is used; otherwise only
        // the given version is targeted.
        if (projectVersion.isEmpty()) {
            HippyHelper.deleteBusinessCacheFile(projectName)
        } else {
            HippyHelper.deleteBusinessCacheFile(projectName, projectVersion)
        }
        re.pushInt("code", 0)
        response.resolve(re)
    }

    /**
     * 取得下载到本地的HippyBundle列表和内置在项目assets文件夹里的HippyBundle列表。
     */
    @HippyMethod(name = "getHippyBundle")
    fun getHippyBundle(request: HippyMap, response: Promise) {
        // Each entry of these maps is turned into one item, with the key as "project" and the
        // value as "version".
        val assetBundles = HippyHelper.getAssetHippyBundleNameAndVersion()
        val cacheBundles = HippyHelper.getCacheHippyBundleNameAndVersion()
        LogUtil.i(TAG, "getHippyBundle asset size = ${assetBundles.size}, cache size = ${cacheBundles.size}")
        val re = HippyMap()

        val assetArray = HippyArray()
        assetBundles.forEach { entry ->
            val item = HippyMap()
            item.pushString("project", entry.key)
            item.pushString("version", entry.value)
            assetArray.pushMap(item)
        }
        // Both arrays are always put in the result, even when empty, so scripts can read them
        // without null checks.
        re.pushArray(ASSET_BUNDLE_ARRAY, assetArray)
        val cacheArray = HippyArray()
        cacheBundles.forEach { entry ->
            val item = HippyMap()
            item.pushString("project", entry.key)
            item.pushString("version", entry.value)
            cacheArray.pushMap(item)
        }
        re.pushArray(CACHE_BUNDLE_ARRAY, cacheArray)
        re.pushInt("code", 0)
        response.resolve(re)
    }
}
