package com.tencent.kg.hippy.loader.constant

/**
 * One smooth-score report of a scene; projectName is empty for scenes outside Hippy pages.
 */
data class SmoothScoreReportData(
    val type: Int,
    val scene: String,
    val projectName: String,
    val score: Int,
    val maxTime: Double,
    val avgTime: Double,
    val stack: String?
)
