/*
 * Reports a microsecond position as a base plus the clock time elapsed since start. Stop folds the
 * elapsed time into the base, so a later start resumes from there.
 */
package com.tencent.intoo.story.effect.timing

class MediaClock(private val clock : Clock) {
    private var started : Boolean = false
    private var baseUs                      = 0L
    private var baseElapsedMs               = 0L

    fun start() {
        if (!started) {
            baseElapsedMs = clock.elapsedRealtime()
            started = true
        }
    }

    fun stop() {
        if (started) {
            resetPosition(getPositionUs())
            started = false
        }
    }

    fun resetPosition(positionUs: Long) {
        baseUs = positionUs
        // While stopped, only the base changes, and the reference time is taken at the next start.
        if (started) {
            baseElapsedMs = clock.elapsedRealtime()
        }
    }

    fun getPositionUs(): Long {
        return if (started) {
            val elapsedUs = msToUs(clock.elapsedRealtime() - baseElapsedMs)
            baseUs + elapsedUs
        } else baseUs
    }
}
