/*
 * Holds process-wide Hippy loader state: init stores the context, application and host object that
 * later calls read, so init must run before getFilePath, the adapter getters or any smooth-score
 * report, or the lateinit properties throw. init also clears cached bundles and may start the
 * engine pool. initPerformanceMonitor routes XPM smooth-score reports to the host or to an
 * optional callback. getHippyCachePath memoizes a "hippy" folder under the directory that
 * getFilePath picks, which is external app storage when it has enough space and a probe folder can
 * be made there, and internal storage otherwise.
 */
package com.tencent.kg.hippy.loader

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Environment
import com.renbetec.monitor.XpmManager
import com.renbetec.monitor.interfaces.IClientServiceProvider
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.adapter.DownloadAdapter
import com.tencent.kg.hippy.loader.adapter.PerformanceCallback
import com.tencent.kg.hippy.loader.adapter.PreFetchDataAdapter
import com.tencent.kg.hippy.loader.business.HippyEnginePoolInitCallback
import com.tencent.kg.hippy.loader.business.HippyEnginePoolManager
import com.tencent.kg.hippy.loader.business.PreDownloadHippyBundleManager
import com.tencent.kg.hippy.loader.constant.SmoothScoreReportData
import com.tencent.kg.hippy.loader.util.StorageInfo
import com.tencent.kg.hippy.loader.util.StorageUtil
import com.velvidex.xpm.util.XpmReportParams
import java.io.File

/**
 * The object keeps a Context in a static field, which this lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object HippyGlobal {

    val TAG = "HippyGlobal"
    lateinit var context: Context
    lateinit var application: Application
    lateinit var hippyFrameworkHost: HippyLoaderHost

    /**
     * Written only by getFilePath, to record whether the chosen external directory sits on
     * removable storage.
     */
    @Volatile
    private var isUseRemovableExternal = false

    @Volatile
    var isOpenPerformance = false

    /**
     * Relative folder placed under filesDir whenever getFilePath falls back to internal storage.
     */
    internal var FILE_ROOT: String = "Tencent" + File.separator + "klite" + File.separator
    /**
     * 50 MiB, that is 52,428,800 bytes; external storage is used only when strictly more than this
     * is available.
     */
    val MIN_SPACE_REQUIRED = 50 * 1024 * 1024L

    private var hippyCachePath = ""

    fun init(
        context: Context,
        application: Application,
        hippyFrameworkHost: HippyLoaderHost,
        maxHippyEngineNumber: Int = 0,
        maxSingleHippyEngineNumber: Int = 0
    ) {
        this.context = context
        this.application = application
        this.hippyFrameworkHost = hippyFrameworkHost
        PreDownloadHippyBundleManager.deleteCacheBundleAndVersion()
        // Both limits default to 0, so init(ctx, app, host) skips the pool, while init(ctx, app,
        // host, 3, 0) starts it.
        if (maxHippyEngineNumber != 0 || maxSingleHippyEngineNumber != 0) {
            HippyEnginePoolManager.init(object : HippyEnginePoolInitCallback {
                override fun onInitOver() {
                    LogUtil.i(TAG, "onInitOver")
                }

            }, maxHippyEngineNumber, maxSingleHippyEngineNumber)
        }
    }

    fun initPerformanceMonitor(
        switch: Int,
        openDebugLog: Boolean,
        openStackMonitor: Boolean,
        performanceCallback: PerformanceCallback? = null
    ) {
        XpmManager.setSwitch(switch) //总开关

        XpmManager.setClientProvider(object : IClientServiceProvider {
            override fun reportSmoothScore(xpmReportParams: XpmReportParams) {
                // The third part becomes the second constructor argument and the second part the
                // third, so "hippyloader#_#A#_#B" passes B, then A; fewer than three parts makes
                // the indexing throw.
                val data1 = if (xpmReportParams.location.startsWith("hippyloader")) {
                    // location parts are separated by "#_#"
                    val hippyLoaderInfo = xpmReportParams.location.split("#_#")
                    SmoothScoreReportData(
                        xpmReportParams.type,
                        hippyLoaderInfo[2],
                        hippyLoaderInfo[1],
                        xpmReportParams.score,
                        xpmReportParams.maxTime,
                        xpmReportParams.avgTime,
                        xpmReportParams.stack
                    )
                } else {
                    // When a callback is given, the return leaves reportSmoothScore, so the host
                    // never receives reports for these locations.
                    if (performanceCallback != null) {
                        performanceCallback.reportSmoothScore(xpmReportParams)
                        return
                    }
                    SmoothScoreReportData(
                        xpmReportParams.type,
                        xpmReportParams.location,
                        "",
                        xpmReportParams.score,
                        xpmReportParams.maxTime,
                        xpmReportParams.avgTime,
                        xpmReportParams.stack
                    )
                }
                hippyFrameworkHost.reportSmoothScore(data1)

            }
        })
        XpmManager.openDebugLog(openDebugLog)// XPM自身逻辑日志
        XpmManager.openStackMonitor(openStackMonitor)// Stack监控

        // Set only after every XPM call above has run; nothing here sets it back to false.
        isOpenPerformance = true
    }

    fun getHippyCachePath(): String {
        // The first non-empty result is cached, so the storage choice is fixed for the process
        // even if space changes later; a failed mkdirs is only logged and the path is still
        // returned.
        if (hippyCachePath.isEmpty()) {
            val file: File = File(getFilePath(), "hippy")
            if (!file.exists()) {
                val mkdirs = file.mkdirs()
                LogUtil.i(TAG, "getHippyCachePath mkdirs result = $mkdirs")
            }
            hippyCachePath = file.absolutePath
        }
        return hippyCachePath
    }

    fun getFilePath(): File {
        val info: StorageInfo? = StorageUtil.getExternalInfo()
        var result = if (info == null || info.availableSize <= MIN_SPACE_REQUIRED) {
            false
        } else {
            true
        }

        if (result) {
            // checks that the external files dir is writable
            val file1: File = File(context.getExternalFilesDir(null), "pcm")
            if (!file1.exists()) {
                result = file1.mkdir()
            }
        }

        val filePath = if (result) {
            val externalFilesDir = context.getExternalFilesDir(null)
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // storage is used then as well.
            if (externalFilesDir == null) {
                LogUtil.d(TAG, "getFilePath -> use internal storage")
                isUseRemovableExternal = false
                File(context.filesDir, FILE_ROOT)
            } else {
                LogUtil.d(TAG, "getFilePath -> use external storage")
                isUseRemovableExternal = Environment.isExternalStorageRemovable()
                File(externalFilesDir.absolutePath + File.separator)
            }
        } else {
            LogUtil.d(TAG, "getFilePath -> use internal storage")
            isUseRemovableExternal = false
            File(context.filesDir, FILE_ROOT)
        }
        return filePath
    }

    fun getPreFetchDataAdapter(): PreFetchDataAdapter {
        return hippyFrameworkHost.preFetchDataAdapter
    }

    fun getDownloadAdapter(): DownloadAdapter {
        return hippyFrameworkHost.downloadAdapter
    }
}
