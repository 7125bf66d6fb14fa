/*
 * Wraps a call to an IXpmMonitorRunnable as a plain Runnable, so that a type, a param and an
 * optional stack info can be passed to anything that runs Runnables. Instances are reused from one
 * shared synchronized pool. Callers get an instance from acquire, may set stackInfo, run it, and
 * then call recycle to give it back.
 */
package com.velvidex.xpm.util

import androidx.core.util.Pools
import com.velvidex.xpm.interfaces.IXpmMonitorRunnable
import com.lordaren.xpm.stack.XpmStackInfo
import com.renbetec.util.XLog
import com.renbetec.util.XpmUtil

class XpmMonitorRunnable(type: Int, param: String, runnable: IXpmMonitorRunnable) : Runnable {
    private val TAG = "XpmMonitorRunnable"

    var type = type
    var param = param
    private var monitorRunnable: IXpmMonitorRunnable = runnable
    var stackInfo: XpmStackInfo? = null

    companion object {
        private val pools = Pools.SynchronizedPool<XpmMonitorRunnable>(
            2 * XpmUtil.MODE_CONST_LIST.size
        )

        fun acquire(type: Int, param: String, runnable: IXpmMonitorRunnable): XpmMonitorRunnable {
            var monitorRunnable = pools.acquire()
            if (monitorRunnable == null) {
                monitorRunnable = XpmMonitorRunnable(type, param, runnable)
            } else {
                monitorRunnable.type = type
                monitorRunnable.param = param
                monitorRunnable.monitorRunnable = runnable
                // A pooled instance still holds the stack info from its last use, so it is cleared
                // here.
                monitorRunnable.stackInfo = null
            }
            return monitorRunnable
        }
    }

    override fun run() {
        monitorRunnable.onMonitor(type, param, stackInfo)
    }

    fun recycle() {
        try {
            // If the pool is full, release returns false and the instance is dropped. Releasing an
            // instance that is already pooled throws, and that is logged here instead.
            pools.release(this)
        } catch (e: IllegalStateException) {
            XLog.debug(TAG, e.toString())
        }
    }
}
