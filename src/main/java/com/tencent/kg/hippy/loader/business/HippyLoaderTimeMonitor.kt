/*
 * Records how long named loading steps take during one load, timed against the moment the monitor
 * is built. Steps run one at a time: startEvent ends the open step and stores it by name, and
 * endEvent ends the current step and refreshes the total time since construction. The first-frame
 * and data-ready helpers record steps that begin at construction time. getAllEvents returns a
 * copy.
 */
package com.tencent.kg.hippy.loader.business

import android.os.SystemClock
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.constant.HippyLoaderMonitorEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Describe：hippy加载过程时间监听
 */
class HippyLoaderTimeMonitor {

    companion object {
        val TAG = "HippyLoaderTimeMonitor"
    }

    /**
     * Each endEvent sets this to the time since construction, so it is 0 until the first step
     * ends.
     */
    private var mTotalTime: Long = 0

    fun getTotalTime(): Long = mTotalTime

    private var mCurrentEvent: HippyLoaderMonitorEvent? = null

    /**
     * elapsedRealtime is monotonic, so changes to the wall clock don't skew the durations.
     */
    private val mStartTime = SystemClock.elapsedRealtime()

    /**
     * Keyed by event name, so a repeated name overwrites the earlier record.
     */
    private var mEvents: ConcurrentHashMap<String, HippyLoaderMonitorEvent> =
        ConcurrentHashMap<String, HippyLoaderMonitorEvent>()

    /**
     * An open step is ended and stored first, so back-to-back startEvent calls chain steps without
     * any endEvent.
     */
    fun startEvent(event: String, jsVersion: String = "", isCodeCache: Boolean = false) {
        mCurrentEvent?.let {
            it.endEvent()
            mEvents[it.eventName] = it
        }
        mCurrentEvent = HippyLoaderMonitorEvent(event, jsVersion, isCodeCache)
    }

    fun endEvent(event: String) {
        // A mismatch is only logged; the current step is still ended and stored under its own
        // name, not the one passed in.
        if (event != mCurrentEvent?.eventName) {
            LogUtil.e(
                TAG, "not equal event name!! current event = " +
                        "${mCurrentEvent?.eventName}, event = ${event}")
        }
        mCurrentEvent?.let {
            it.endEvent()
            mEvents[it.eventName] = it
        }
        mTotalTime = SystemClock.elapsedRealtime() - mStartTime
    }

    /**
     * The step starts at mStartTime, so its duration covers the whole load up to this call.
     */
    fun endFirstFrameEvent(jsVersion: String, isCodeCache: Boolean = false) {
        mCurrentEvent = HippyLoaderMonitorEvent(
            "firstFrameTime",
            jsVersion, isCodeCache, mStartTime)
        endEvent("firstFrameTime")
    }

    fun endDataReadyEvent(jsVersion: String, isCodeCache: Boolean = false) {
        mCurrentEvent = HippyLoaderMonitorEvent(
            "showDataTime",
            jsVersion, isCodeCache, mStartTime)
        endEvent("showDataTime")
    }

    /**
     * A copy, so callers can change the returned map without touching the monitor's records.
     */
    fun getAllEvents(): HashMap<String, HippyLoaderMonitorEvent> {
        val result = HashMap<String, HippyLoaderMonitorEvent>()
        mEvents.forEach {
            result[it.key] = it.value
        }
        return result
    }

    override fun toString(): String {
        return "HippyLoaderTimeMonitor(mTotalTime=$mTotalTime, mCurrentEvent=$mCurrentEvent, mEvents=$mEvents)"
    }

}
