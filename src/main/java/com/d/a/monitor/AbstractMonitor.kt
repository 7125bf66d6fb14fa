/*
 * Gathers frame times while monitoring tasks are open and reports them as one batch, with an
 * optional stack trace, when a task's window ends. startMonitor counts the task, registers
 * listener so frame times collect in timeList, and has the handler post a runnable carrying
 * monitorCallback after getMaxMonitorTime; stopMonitor asks the handler to end that window early.
 */
package com.d.a.monitor

import callback.FrameTimeCallBack
import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.monitor.interfaces.IMonitorChannel
import com.velvidex.xpm.interfaces.IXpmMonitorRunnable
import com.lordaren.xpm.stack.XpmStackInfo
import com.renbetec.util.MonitorHandler
import com.renbetec.util.XpmUtil
import com.velvidex.xpm.util.XpmMonitorRunnable
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

abstract class AbstractMonitor constructor(protected val provider: IModelServiceProvider, protected val handler: MonitorHandler) : FrameTimeCallBack, IMonitorChannel {

    protected abstract fun getMonitorCallbackType(): Int

    protected abstract fun getMonitorType(): Int

    protected abstract fun getMaxMonitorTime(): Long

    private val timeList = Collections.synchronizedList(ArrayList<Long>())

    /**
     * Open tasks not yet reported; after two starts and one report it is 1, so listener stays
     * registered for the remaining task.
     */
    protected val taskCount = AtomicInteger()

    protected val monitorCallback = object : IXpmMonitorRunnable {
        override fun onMonitor(type: Int, info: String, xpmStack: XpmStackInfo?) {
            // Unregistering comes before the empty check so listener is dropped even when no frame
            // arrived.
            val count = taskCount.decrementAndGet()
            if (count == 0) {
                provider.unregisterFrameMonitor(getMonitorType(), listener)
            }
            if (timeList.isEmpty()) {
                return
            }
            // Copy and clear under the list's own lock, the one the synchronized wrapper also uses
            // for add, so no frame is lost or reported twice.
            val list = synchronized(timeList) {
                ArrayList(timeList).also { timeList.clear() }
            }

            val stackTrace = xpmStack?.stackTrace
            // An absent or empty trace is reported as an empty string.
            val stackTraceStr = if (stackTrace.isNullOrEmpty()) {
                ""
            } else {
                XpmUtil.initStackTraceString(stackTrace)
            }
            val params = XpmUtil.initReportParams(type, info, list, stackTraceStr)
            provider.reportSmoothScore(params)
        }
    }

    protected val listener = object : FrameTimeCallBack {
        override fun timeCallBack(time: Long) {
            timeList.add(time)
        }
    }

    open override fun startMonitor(params: List<Any>) {
        taskCount.incrementAndGet()
        provider.registerFrameMonitor(getMonitorType(), listener)
        // params must hold at least one element; only the first is used, as the task's param.
        val param = params[0].toString()
        handler.postDelayWithParam(
                XpmMonitorRunnable.acquire(getMonitorCallbackType(), param, monitorCallback),
                getMaxMonitorTime()
        )
    }

    override fun stopMonitor(params: List<Any>) {
        handler.removeCallBack(getMonitorCallbackType(), params[0].toString())
    }

    /**
     * Intentionally empty; frame times arrive through listener instead.
     */
    override fun timeCallBack(time: Long) {
    }
}
