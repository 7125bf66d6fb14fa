/*
 * Turns the stage timestamps in a PerformanceLogUtil RecordData into a set of per-stage Hippy load
 * durations for reporting. Each converter looks up the stage tags in tagPrinted, fills absent tags
 * with 0 or with an earlier stage's timestamp, and subtracts pairs of them. The first-frame
 * converter measures against the record's end time and leaves the data-ready time at 0. The
 * data-ready converter measures both first-frame and data-ready times from the record's start
 * time.
 */
package com.tencent.kg.hippy.loader.common

import com.tencent.kg.hippy.loader.util.PerformanceLogUtil.RecordData

class HippyPerformanceRecordData(
    val project: String,
    val version: String,
    val isAssetFile: Boolean,
    val isLoadCacheCode: Boolean,
    val firstFrameTime: Long,
    val dataReadyTime: Long,
    val engineTime: Long,
    val downloadTime: Long,
    val businessLoadTime: Long,
    val createViewTime: Long
) {
    companion object {
        /**
         * Keys into RecordData.tagPrinted, each naming the stage whose timestamp was recorded.
         */
        const val ENTER_TIME = "enter_time"
        const val START_INIT_ENGINE = "start_init_engine"
        const val END_INIT_ENGINE = "end_init_engine"
        const val START_DOWNLOAD_BUSINESS_BUNDLE = "start_download_business_bundle"
        const val DOWNLOAD_OVER_BUSINESS_BUNDLE = "download_over_business_bundle"
        const val START_LOAD_BUSINESS = "start_load_business"
        const val END_LOAD_BUSINESS = "end_load_business"
        const val END_INIT_HIPPY_VIEW = "end_init_hippy_view"
        const val DATA_READY = "data_ready"

        /**
         * First-frame time spans the whole record (endTime - startTime); dataReadyTime is always 0
         * here.
         */
        fun convertFirstFrameReportData(
            project: String,
            versionPath: String,
            isAssetFile: Boolean,
            isLoadCacheCode: Boolean,
            recordData: RecordData
        ): HippyPerformanceRecordData {
            // 获取各个阶段打印时的时间戳
            val startInitEngine = recordData.tagPrinted[START_INIT_ENGINE] ?: 0
            val endInitEngine = recordData.tagPrinted[END_INIT_ENGINE] ?: 0
            val startDownloadBusinessBundle = recordData.tagPrinted[START_DOWNLOAD_BUSINESS_BUNDLE] ?: 0
            val downloadOverBusinessBundle = recordData.tagPrinted[DOWNLOAD_OVER_BUSINESS_BUNDLE] ?: 0
            val startLoadBusiness = recordData.tagPrinted[START_LOAD_BUSINESS] ?: 0
            val endLoadBusiness = recordData.tagPrinted[END_LOAD_BUSINESS] ?: 0
            // Without a view tag the view counts as built when the business load ended, so
            // createViewTime comes out 0.
            val endInitHippyView = recordData.tagPrinted[END_INIT_HIPPY_VIEW] ?: endLoadBusiness
            return HippyPerformanceRecordData(
                project = project,
                version = versionPath,
                isAssetFile, isLoadCacheCode,
                firstFrameTime = recordData.endTime - recordData.startTime,
                dataReadyTime = 0L,
                engineTime = if (startInitEngine > 0) endInitEngine - startInitEngine else 0L,
                downloadTime = downloadOverBusinessBundle - startDownloadBusinessBundle,
                businessLoadTime = endLoadBusiness - startLoadBusiness,
                createViewTime = endInitHippyView - endLoadBusiness
            )
        }

        /**
         * Example: startTime 1000, END_LOAD_BUSINESS 1300, no view or data tags → endInitHippyView
         * 1300, dataReady 1300, so firstFrameTime 300, dataReadyTime 300, createViewTime 0.
         */
        fun convertDataReadyReportData(
            project: String,
            versionPath: String,
            isAssetFile: Boolean,
            isLoadCacheCode: Boolean,
            recordData: RecordData
        ): HippyPerformanceRecordData {
            // 获取各个阶段打印时的时间戳
            val startInitEngine = recordData.tagPrinted[START_INIT_ENGINE] ?: 0L
            val endInitEngine = recordData.tagPrinted[END_INIT_ENGINE] ?: 0L
            val startDownloadBusinessBundle = recordData.tagPrinted[START_DOWNLOAD_BUSINESS_BUNDLE] ?: 0L
            val downloadOverBusinessBundle = recordData.tagPrinted[DOWNLOAD_OVER_BUSINESS_BUNDLE] ?: 0L
            val startLoadBusiness = recordData.tagPrinted[START_LOAD_BUSINESS] ?: 0L
            val endLoadBusiness = recordData.tagPrinted[END_LOAD_BUSINESS] ?: 0L
            val endInitHippyView = recordData.tagPrinted[END_INIT_HIPPY_VIEW] ?: endLoadBusiness
            // A missing DATA_READY tag falls back to the view-ready time, which may itself have
            // fallen back to the business-load end.
            val dataReady = recordData.tagPrinted[DATA_READY] ?: endInitHippyView
            return HippyPerformanceRecordData(
                project = project,
                version = versionPath,
                isAssetFile, isLoadCacheCode,
                firstFrameTime = endInitHippyView - recordData.startTime,
                dataReadyTime = dataReady - recordData.startTime,
                engineTime = if (startInitEngine > 0) endInitEngine - startInitEngine else 0L,
                downloadTime = downloadOverBusinessBundle - startDownloadBusinessBundle,
                businessLoadTime = endLoadBusiness - startLoadBusiness,
                createViewTime = endInitHippyView - endLoadBusiness
            )
        }
    }

    /**
     * Lists every field in constructor order.
     */
    override fun toString(): String {
        return "HippyPerformanceRecordData(project='$project', version='$version', isAssetFile=$isAssetFile" +
                ", isLoadCacheCode=$isLoadCacheCode, firstFrameTime=$firstFrameTime, dataReadyTime=$dataReadyTime" +
                ", engineTime=$engineTime, downloadTime=$downloadTime, businessLoadTime=$businessLoadTime" +
                ", createViewTime=$createViewTime)"
    }


}
