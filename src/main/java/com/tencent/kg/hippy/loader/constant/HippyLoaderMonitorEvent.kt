/*
 * Times one named loader stage on the monotonic elapsedRealtime clock. The start is taken when the
 * object is built unless one is passed in, and endEvent records the end time and stores the
 * difference. totalTime stays 0 until endEvent runs, and each later call measures again from the
 * same start.
 */
package com.tencent.kg.hippy.loader.constant

import android.os.SystemClock

class HippyLoaderMonitorEvent(val eventName: String, var jsVersion: String = "", isCodeCache: Boolean = false, val startTime: Long = SystemClock.elapsedRealtime()) {
    var mIsCodeCache = isCodeCache
    var endTime: Long = 0
    var totalTime: Long = 0

    fun endEvent() {
        endTime = SystemClock.elapsedRealtime()
        totalTime = endTime - startTime
    }

    override fun toString() = "(eventName = $eventName, jsVersion = $jsVersion, totalTime = $totalTime)"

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
