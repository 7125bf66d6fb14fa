package com.tencent.kg.hippy.loader.constant

/**
 * Timings of loading one page: type 10 when the bundle loaded, 20 at the first frame; time is the
 * total in milliseconds.
 */
class HippyLoaderPerformanceReportData(
    val type: Int,
    val page: String,
    val time: Long,
    val jsVersion: String,
    val isAssetFile: Boolean,
    val events: Map<String, HippyLoaderMonitorEvent>
) {
    override fun toString() = "HippyLoaderPerformanceReportData(type=$type, page=$page, time=$time, jsVersion=$jsVersion, isAssetFile=$isAssetFile, events=$events)"
}
