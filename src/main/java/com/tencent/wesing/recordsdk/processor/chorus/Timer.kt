/*
 * Measures elapsed time on a monotonic clock, in milliseconds or nanoseconds, with pause, resume,
 * seek and stop. Elapsed time is the clock minus startTime minus any pause in progress. Resume
 * folds a finished pause into startTime, and stop freezes the value.
 */
package com.tencent.wesing.recordsdk.processor.chorus

import android.os.Build
import android.os.SystemClock
import com.tencent.component.utils.LogUtil

open class Timer(override val isNano: Boolean = false) : ITimer {

    companion object {
        private const val TAG = "Timer"
    }

    override var isPaused = false

    override var isStarted = false

    private var startTime = 0L
    private var pauseTime = 0L

    /**
     * Counts only the pause in progress, because resume has already absorbed earlier pauses into
     * startTime.
     */
    private val pausedDuration: Long
        get() = if (isPaused) {
            currentRealTime - pauseTime
        } else {
            0
        }

    private var lastTimeNow: Long = 0

    override val timeNow: Long
        get() = if (isStarted) {
            // Suppose the timer starts at 1000, pauses at 1500 and is read at 1800. Then 1800 -
            // 1000 - 300 = 500, which stays 500 while paused.
            currentRealTime - startTime - pausedDuration
        } else {
            lastTimeNow
        }

    /**
     * Raw clock value: nanoseconds when isNano is set, milliseconds otherwise.
     */
    private val currentRealTime: Long
        get() = when {
            // elapsedRealtimeNanos needs API 17, so older devices fall back to System.nanoTime.
            isNano && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> SystemClock.elapsedRealtimeNanos()
            isNano -> System.nanoTime()
            else -> SystemClock.elapsedRealtime()
        }

    override fun start() {
        startTime = currentRealTime
        isPaused = false
        isStarted = true
    }

    override fun stop(): Long {
        // Captured before isStarted is cleared, because afterwards timeNow returns lastTimeNow
        // instead of reading the clock.
        lastTimeNow = timeNow
        isStarted = false
        return timeNow
    }

    override fun pause(): Long {
        if (!isRunning) {
            LogUtil.w(TAG, "illegal state on pause, isStarted = $isStarted, isPause = $isPaused")
            return timeNow
        }

        pauseTime = currentRealTime
        isPaused = true
        return timeNow
    }

    override fun resume() {
        if (!isPaused) {
            LogUtil.w(TAG, "illegal state on resume, isStarted = $isStarted, isPause = $isPaused")
            return
        }

        // Adds the pause length to startTime, so a 300 pause turns startTime 1000 into 1300 and
        // timeNow continues from 500.
        startTime += currentRealTime - pauseTime
        isPaused = false
    }

    override fun seekTo(time: Long) {
        val isPause = isPaused
        start()
        // Moving startTime back by time makes timeNow read time at once. Re-pausing keeps a paused
        // timer paused at the new position.
        startTime -= time
        if (isPause) {
            pause()
        }
    }

}
