/*
 * Supplies only settings to the inherited monitor logic: a 10000 ms maximum monitoring time,
 * callback type 8 and monitor type 1.
 */
package com.d.a.monitor

import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.util.MonitorHandler

class VideoPlayMonitor(provider: IModelServiceProvider, handler: MonitorHandler) :
    AbstractMonitor(provider, handler) {

    override fun getMaxMonitorTime(): Long {
        return 10000
    }

    override fun getMonitorCallbackType(): Int {
        return 8
    }

    override fun getMonitorType(): Int {
        return 1
    }
}
