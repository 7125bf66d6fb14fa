package com.renbetec.monitor.interfaces

import com.velvidex.xpm.util.XpmReportParams

/**
 * The app's side of the monitor: receives every smoothness report.
 */
interface IClientServiceProvider {
    fun reportSmoothScore(xpmReportParams: XpmReportParams)
}
