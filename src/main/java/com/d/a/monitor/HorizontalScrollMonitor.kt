/*
 * Supplies fixed settings to AbstractMonitor: monitor type 1, callback type 1 and a maximum
 * monitor time of 2000.
 */
package com.d.a.monitor

import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.util.MonitorHandler

internal class HorizontalScrollMonitor(
    serviceProvider: IModelServiceProvider,
    handler: MonitorHandler,
) : AbstractMonitor(serviceProvider, handler) {

    override fun getMonitorType() = 1

    override fun getMonitorCallbackType() = 1

    override fun getMaxMonitorTime() = 2000L

}
