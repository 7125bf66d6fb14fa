/*
 * Starts or stops a timed scroll-monitoring task keyed by params[0]. Starting registers frame
 * monitoring, increments the task counter and posts a callback-type-2 runnable due after 5000 ms.
 * Stopping hands the same params to stopMonitor.
 */
package com.d.a.monitor

import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.util.MonitorHandler
import com.velvidex.xpm.util.XpmMonitorRunnable

/**
 * params[1]为1时开始监听，为0时停止监听
 */
class ListScrollMonitor(provider: IModelServiceProvider, handler: MonitorHandler) :
    AbstractMonitor(provider, handler) {
    override fun startMonitor(params: List<Any>) {
        // A second parameter that is not an Int, or any Int other than 1 or 0, is ignored.
        when (params[1]) {
            is Int -> {
                if (params[1] == 1) {
                    provider.registerFrameMonitor(getMonitorType(), listener)
                    taskCount.getAndIncrement()
                    handler.postDelayWithParam(XpmMonitorRunnable.acquire(getMonitorCallbackType(),
                        params[0].toString(), monitorCallback), getMaxMonitorTime())
                } else if (params[1] == 0) {
                    stopMonitor(params)
                }
            }
        }
    }

    override fun getMaxMonitorTime(): Long {
        return 5000
    }

    override fun getMonitorCallbackType(): Int {
        return 2
    }

    override fun getMonitorType(): Int {
        return 1
    }
}
