package com.tencent.intoo.story.effect.processor.transform.time

import com.tencent.intoo.story.effect.timing.Clock
import com.tencent.intoo.story.effect.timing.MediaClock
import com.tencent.intoo.story.effect.timing.SystemClock2
import com.tencent.intoo.story.effect.timing.msToUs
import com.tencent.intoo.story.effect.timing.usToMs
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps a MediaClock around the given clock, or a new SystemClock2 when none is given, and reports
 * times in milliseconds.
 */
class TimeSource(customClock: Clock? = null) {

    private val mediaClock: MediaClock

    var totalElapsedTimeMillis: Long = 0
        private set
    var deltaTimeMillis: Long = 0
        private set
    private var previousTimeMillis: Long = 0

    private val isEnabled = AtomicBoolean(false)

    init {
        this.mediaClock = MediaClock(customClock ?: SystemClock2())
    }

    /**
     * Updates the total elapsed time and delta time based on the current time.
     */
    fun update() {
        val currentTime = usToMs(mediaClock.getPositionUs())
        // Delta runs from the last update, seek, reset or enable change, since each of these
        // re-syncs previousTimeMillis.
        deltaTimeMillis = currentTime - previousTimeMillis
        previousTimeMillis = currentTime
        totalElapsedTimeMillis = currentTime
    }

    /**
     * Seeks to the specified position in milliseconds.
     *
     * @param positionMs The position to seek to, in milliseconds.
     */
    fun seekTo(positionMs: Long) {
        mediaClock.resetPosition(msToUs(positionMs))
        // Re-sync so a jump is not counted as delta: seeking from 1000 to 5000 gives a next delta
        // near 0, not 4000.
        previousTimeMillis = usToMs(mediaClock.getPositionUs())
    }

    /**
     * Resets the time source to its initial state.
     */
    fun reset() {
        mediaClock.resetPosition(0)
        previousTimeMillis = usToMs(mediaClock.getPositionUs())
    }

    /**
     * Enables or disables the time source based on the provided flag.
     *
     * @param enable true to start ticking, false to stop.
     */
    fun setEnabled(enable: Boolean) {
        // The flag is set before the clock starts or stops.
        isEnabled.getAndSet(enable)
        if (enable) {
            previousTimeMillis = usToMs(mediaClock.getPositionUs())
            mediaClock.start()
        } else {
            previousTimeMillis = usToMs(mediaClock.getPositionUs())
            mediaClock.stop()
        }
    }

    /**
     * Checks whether the time source is currently enabled.
     *
     * @return true if the time source is enabled, false otherwise.
     */
    fun isEnable(): Boolean {
        return isEnabled.get()
    }
}
