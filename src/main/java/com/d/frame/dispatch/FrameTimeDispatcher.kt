/*
 * Receives per-frame durations from a FrameMonitor it owns and fans them out to registered
 * listeners. Time listeners get every value, which is also passed to the constructor's callback
 * while any time listener exists; rate listeners get the number of frames once the summed
 * durations reach one second. Register and unregister calls drive the monitor: it starts when the
 * combined listener count becomes one and stops when both lists are empty.
 */
package com.d.frame.dispatch

import callback.FrameRateCallback
import callback.FrameTimeCallBack
import core.FrameMonitor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class FrameTimeDispatcher(private val frameTimeMonitor: FrameTimeCallBack) :
    FrameTimeCallBack {

    // 帧监听集合
    private val rateListeners: MutableList<FrameRateCallback> = CopyOnWriteArrayList()
    private val timeListeners: MutableList<FrameTimeCallBack> = CopyOnWriteArrayList()

    // 每帧耗时（纳秒），累计满一秒后分发帧率
    private val timestamps = ArrayList<Long>()

    private val frameMonitor = FrameMonitor(this)

    internal fun registerRate(listener: FrameRateCallback) {
        if (listener !in rateListeners)
            rateListeners.add(listener)
        if (needStart())
            frameMonitor.start()
    }

    internal fun unregisterRate(listener: FrameRateCallback) {
        rateListeners.remove(listener)
        if (needStop())
            frameMonitor.stop()
    }

    internal fun registerTime(listener: FrameTimeCallBack) {
        if (listener !in timeListeners) {
            timeListeners.add(listener)
            if (needStart())
                frameMonitor.start()
        }
    }

    internal fun unregisterTime(listener: FrameTimeCallBack) {
        timeListeners.remove(listener)
        if (needStop())
            frameMonitor.stop()
    }

    private fun needStop(): Boolean {
        return rateListeners.isEmpty() && timeListeners.isEmpty()
    }

    private fun needStart(): Boolean {
        // True only when exactly one listener is present across both lists, so later registrations
        // skip starting the monitor.
        return (rateListeners.size + timeListeners.size) == 1
    }

    override fun timeCallBack(time: Long) {
        for (listener in timeListeners) {
            listener?.timeCallBack(time)
        }
        if (timeListeners.isNotEmpty()) {
            frameTimeMonitor.timeCallBack(time)
        }
        timestamps.add(time)
        // Sixty frames of 16,666,667 ns sum to 1,000,000,020, which passes this check and gives a
        // rate of 60.
        if (timestamps.sum() < TimeUnit.SECONDS.toNanos(1)) {
            return
        }
        for (listener in rateListeners) {
            listener.rateCallBack(timestamps.size)
        }
        timestamps.clear()
    }
}
