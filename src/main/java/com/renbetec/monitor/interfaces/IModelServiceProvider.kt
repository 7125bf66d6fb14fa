package com.renbetec.monitor.interfaces

import com.velvidex.xpm.util.XpmReportParams

/**
 * What the monitors use of the manager: frame listeners (type 1 frame time, type 2 frame rate)
 * and reports.
 */
interface IModelServiceProvider {
    fun reportSmoothScore(params: XpmReportParams)

    fun registerFrameMonitor(type: Int, listener: Any)

    fun unregisterFrameMonitor(type: Int, listener: Any)
}
