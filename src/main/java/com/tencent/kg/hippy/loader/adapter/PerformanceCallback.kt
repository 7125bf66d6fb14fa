package com.tencent.kg.hippy.loader.adapter

import com.velvidex.xpm.util.XpmReportParams

/**
 * Hears the smooth scores of scenes that are not Hippy pages.
 */
interface PerformanceCallback {
    fun reportSmoothScore(xpmReportParams: XpmReportParams)
}
