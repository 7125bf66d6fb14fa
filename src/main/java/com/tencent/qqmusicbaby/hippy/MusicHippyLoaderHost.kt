/*
 * Supplies the Hippy loader with this app's bundle downloading, engine setup, a verification key
 * and statistics reporting. When a business bundle is needed, the loader calls the download
 * adapter. It skips the network if the installed version is usable; otherwise it fetches the URL
 * through the app-wide DownloadService and passes success, or the error code, to the loader's
 * listener. Engine parameters combine the shared base core JS with per-bundle image and exception
 * adapters and the app's API providers. First-frame timings and load results are logged and
 * uploaded as JSON records, and a first frame of page "main" also marks app launch as finished.
 */
package com.tencent.qqmusicbaby.hippy

import android.net.Uri
import android.os.Bundle
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.HippyLoaderHost
import com.tencent.kg.hippy.loader.adapter.DownloadAdapter
import com.tencent.kg.hippy.loader.adapter.DownloadResultListener
import com.tencent.kg.hippy.loader.adapter.PreFetchDataAdapter
import com.tencent.kg.hippy.loader.constant.HippyLoaderPerformanceReportData
import com.tencent.kg.hippy.loader.constant.SmoothScoreReportData
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.svg.SvgAPIProvider
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.mediaplayer.upstream.UriSpec
import com.tencent.qqmusic.statistics.StatisticsUploadManager
import com.tencent.qqmusicbaby.AppLaunchTimeMonitor
import com.tencent.qqmusicbaby.hippy.adapter.MusicExceptionHandler
import com.tencent.qqmusicbaby.hippy.adapter.MusicImageLoaderAdapter
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

class MusicHippyLoaderHost : HippyLoaderHost {

    companion object {
        const val TAG = "MusicHippyLoaderHost"
    }

    /**
     * Both adapters are created once per host, and the getters return these same instances on
     * every call.
     */
    private val downloadAdapter = InnerDownloadAdapter()
    private val preFetchDataAdapter = InnerPreFetchDataAdapter()

    inner class InnerDownloadAdapter : DownloadAdapter {
        // Completes through downloadResultListener: synchronously when HippyHelper accepts the
        // bundle's version for its project, otherwise later from the DownloadService callback,
        // which writes the file to bundleSavePath.
        override fun startDownload(hippyBusinessBundleInfo: HippyBusinessBundleInfo, bundleSavePath: String, downloadResultListener: DownloadResultListener) {
            // 无需下载时直接回调成功
            if (HippyHelper.canUseThisVersion(hippyBusinessBundleInfo.projectName, hippyBusinessBundleInfo.version)) {
                downloadResultListener.onDownloadSuccess()
                // Returning here keeps a usable bundle from being downloaded again and stops the
                // listener from being notified a second time.
                return
            }

            val url = hippyBusinessBundleInfo.downloadUrl
            // The request is built from the string UriSpec produces for the parsed URI, not from
            // the raw downloadUrl.
            val requestMsg = RequestMsg(UriSpec(Uri.parse(url), null).uri.toString())

            Logger.i(TAG, "[InnerDownloadAdapter.startDownload] url: $url")

            // DownloadService is looked up from MusicContext on each call instead of being held by
            // the host.
            val downloadService = MusicContext.get().getManager(DownloadService::class.java)
            downloadService.startDownload(requestMsg, bundleSavePath, object : DownloadServiceListener() {
                override fun onSuccess(resultState: Int, respCode: Int, errorCode: Int, key: Bundle?) {
                    Logger.i(TAG, "[InnerDownloadAdapter.downloadSucess] url: $url")
                    downloadResultListener.onDownloadSuccess()
                }

                override fun onError(resultState: Int, respCode: Int, errorCode: Int, key: Bundle?) {
                    Logger.e(TAG, "[InnerDownloadAdapter.downloadFailed] errorCode: $errorCode")
                    // Only the numeric errorCode is forwarded; neither callback passes resultState
                    // or respCode to the loader.
                    downloadResultListener.onDownloadFail(errorCode, "")
                }

                // Progress is not relayed to the loader; the callback only returns true.
                override fun onProgress(key: Bundle?, curSize: Long, allSize: Long): Boolean = true
            })
        }

        override fun cancelDownload(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {}
    }

    inner class InnerPreFetchDataAdapter : PreFetchDataAdapter {
        override fun startPreFetchData(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {
        }

        override fun clearPreFetchData(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {
        }
    }

    override fun getDownloadAdapter() = downloadAdapter

    override fun getPreFetchDataAdapter() = preFetchDataAdapter

    override fun getPublicKey(): String = """MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5WE4m06ohmS38kwFWI1Q
1YBjDOig/q0ISTGT3H7yCJbeKw5e9VqCisi27xjjRABpM4bk/0CZ7y+TNn/5QqqE
FyWHJ8jIoLjA4dRH/qjWhQHOTcFV9HmquJSvuWwcluUnvYGd1BPPbmpA37BAdyDu
RlkDXHKWGV8ncisE4TWnakpb9bxx1/0FqCFYzKcgq74O/qazvQ1uFMOpguEddtBo
T5U/TemG/bM3P2pzhRCZ2KW71zg68p4SGmVYXl+ivQBvtb/DPIVl3gjYfj2w3Nis
WWwiokYm2T5/yBVKRh063Z8XNqm2FN6Q6F2HjcuMaUvlybLmH1GiznpqNWzcuQkP
dwIDAQAB"""

    /**
     * Builds new parameters for each bundle: the core JS path and cache tag are the same for every
     * bundle, while the image loader and exception handler are bound to this bundle's info.
     */
    override fun getHippyEngineInitParams(hippyBusinessBundleInfo: HippyBusinessBundleInfo): HippyEngine.EngineInitParams {
        val params = HippyEngine.EngineInitParams()
        params.context = HippyGlobal.context
        //设置 core JS 路径和 code cache tag
        val coreJSAssetsPath = HippyHelper.getAssetJSFileAbsolutePath("base")
        params.coreJSAssetsPath = coreJSAssetsPath
        // The tag is only the file name, so for a path like /a/b/core.js it is core.js.
        params.codeCacheTag = File(coreJSAssetsPath).name
        //设置图片加载、异常捕获 Adapter
        params.imageLoader = MusicImageLoaderAdapter(hippyBusinessBundleInfo)
        params.exceptionHandler = MusicExceptionHandler(hippyBusinessBundleInfo)
        //设置 debug bundle
        if (hippyBusinessBundleInfo.isDebug) {
            // In debug mode the engine points at a local development server, and the path repeats
            // projectName, so project "demo" maps to dev/hippy/demo/demo.android.js.
            params.debugBundleName = "dev/hippy/${hippyBusinessBundleInfo.projectName}/${hippyBusinessBundleInfo.projectName}.android.js"
            params.debugServerHost = "127.0.0.1:8082"
        }
        //设置 Hippy API Provider 、SVG API Provider
        params.providers = ArrayList<HippyAPIProvider>().apply {
            // A new list is built on each call, with MusicAPIProvider registered before
            // SvgAPIProvider.
            add(MusicAPIProvider())
            add(SvgAPIProvider())
        }

        return params
    }

    //页面首屏上报
    override fun reportFirstFramePerformance(hippyLoaderPerformanceReportData: HippyLoaderPerformanceReportData) {
        Logger.i(TAG, "reportFirstFramePerformance hippyLoaderPerformanceReportData = $hippyLoaderPerformanceReportData")
       // Only the page named "main" feeds the launch-time monitor; the timing of every page is
       // still uploaded below.
       if(hippyLoaderPerformanceReportData.page == "main") {
           AppLaunchTimeMonitor.onMainPageFirstFrameLoaded()
       }
        // Any exception from building the JSON or uploading it is caught, so reporting cannot
        // throw back into the loader.
        try {
            StatisticsUploadManager.uploadStatistics("", JSONObject().apply {
                put("_key", "performance")
                put("actionid", 1000027)
                put("page", hippyLoaderPerformanceReportData.page)
                put("time", hippyLoaderPerformanceReportData.time)
                // The time is converted to whole seconds, so 12345 ms becomes 12.
                put("_opertime", System.currentTimeMillis() / 1000)
            }.toString())
        } catch (ignore: Exception) {
        }
    }

    //页面加载结果
    override fun reportLoadResult(code: Int, subCode: Int, message: String?, hippyBusinessBundleInfo: HippyBusinessBundleInfo) {
        Logger.i(TAG, "reportLoadResult code = $code, subcode = $subCode, message = $message,  hippyBusinessBundleInfo = $hippyBusinessBundleInfo")
        try {
            // Load results use projectName as the page, code as result and subCode as errcode;
            // message is only logged.
            StatisticsUploadManager.uploadStatistics("", JSONObject().apply {
                put("_key", "stability")
                put("actionid", 1000018)
                put("page", hippyBusinessBundleInfo.projectName)
                put("result", code)
                put("errcode", subCode)
                put("_opertime", System.currentTimeMillis() / 1000)
            }.toString())
        } catch (ignore: Exception) {
        }
    }

    //页面流畅度评分
    override fun reportSmoothScore(smoothScoreReportData: SmoothScoreReportData) {
        // Smooth scores are only logged and are not uploaded.
        Logger.i(TAG, "reportSmoothScore smoothScoreReportData = $smoothScoreReportData")

    }
}
