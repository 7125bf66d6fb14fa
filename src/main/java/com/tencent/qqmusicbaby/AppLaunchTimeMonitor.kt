/*
 * Measures launch time once per process: onApplicationCreate stores a wall-clock start, and the
 * first onMainPageFirstFrameLoaded call subtracts it and uploads the difference as a performance
 * event, so the calls must come in that order.
 */
package com.tencent.qqmusicbaby

import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.statistics.StatisticsUploadManager
import org.json.JSONObject

object AppLaunchTimeMonitor {

    private const val TAG: String = "AppLaunchTimeMonitor"

    private var startTime: Long = -1

    private var launchTime: Long = -1

    private var reported = false

    /**
     * on Application.onCreate triggered.
     */
    fun onApplicationCreate() {
        startTime = System.currentTimeMillis()
    }

    /**
     * on MainPage rendered first frame.
     */
    fun onMainPageFirstFrameLoaded() {

        if (!reported) {

            // 确保只上报一次
            reported = true

            // Milliseconds; without a prior onApplicationCreate, startTime stays -1 and this
            // yields current epoch millis plus one.
            launchTime = System.currentTimeMillis() - startTime

            // 上报
            reportAppLaunchTime()
        }

    }


    private fun reportAppLaunchTime() {

        Logger.debug(TAG, "report app launch time=${launchTime}ms")

        val jo = JSONObject()
        try {
            jo.put("_key", "performance")
            jo.put("actionid", 1000026)
            // Event time in whole seconds, while time is in milliseconds.
            jo.put("_opertime", System.currentTimeMillis() / 1000)
            jo.put("time", launchTime)
            StatisticsUploadManager.uploadStatistics("", jo.toString())

        } catch (e: Exception) {

        }
    }

}
