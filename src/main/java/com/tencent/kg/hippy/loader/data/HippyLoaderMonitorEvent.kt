/*
 * Times one named event on the elapsed-realtime clock: construction records the start, endEvent
 * records the end and their difference, and toString reports name, version and total time.
 */
package com.tencent.kg.hippy.loader.data

import android.os.SystemClock

/**
 * 名称: HippyLoaderMonitorEvent
 */
class HippyLoaderMonitorEvent(val eventName: String,
                              var jsVersion: String = "",
                              val startTime: Long = SystemClock.elapsedRealtime()
) {
    var endTime: Long = 0
    /**
     * Stays 0 until endEvent runs; a start of 1000 and an end of 1250 give 250 milliseconds.
     */
    var totalTime: Long = 0

    /**
     * Calling this again measures once more from the same start time.
     */
    fun endEvent() {
        endTime = SystemClock.elapsedRealtime()
        totalTime = endTime - startTime
    }

    override fun toString(): String {
        return "(eventName = $eventName, jsVersion = $jsVersion, totalTime = $totalTime)"
    }
    companion object {
        const val FIRST_FRAME_TIME = "firstFrameTime"
        const val ENGINE_TIME = "createEngineTime"
        const val DOWNLOAD_TIME = "downloadBundleTime"
        const val FIRST_LOAD_BUNDLE_TIME = "firstLoadBundleTime"
        const val SECOND_LOAD_BUNDLE_TIME = "secondLoadBundleTime"
        const val CREATE_VIEW_TIME = "createViewTime"
        const val VIEW_TO_SHOW_DATA = "showDataTime"
    }
}
