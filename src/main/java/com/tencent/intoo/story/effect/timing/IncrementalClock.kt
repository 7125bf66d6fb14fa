/*
 * A Clock whose time advances only when increment is called, each time by a rational number of
 * milliseconds.
 */
package com.tencent.intoo.story.effect.timing

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.Rational

/**
 * A clock that can be increased.
 *
 * @param interval The millisecond the clock increases for each increment call
 */
class IncrementalClock(private val interval : Rational) : Clock {
    /**
     * Holds the running sum of numerators and divides only when read, so fractional steps never
     * lose time: with 1000/30, three increments give 3000/30 = 100 ms rather than 3 × 33 = 99.
     */
    private var timeNumerator = 0L

    fun increment() {
        timeNumerator += interval.numerator
        if (isDebugEnabled()) LogUtil.d("IncrementalClock", "set time to ${elapsedRealtime()}")
    }

    override fun elapsedRealtime(): Long {
        // Integer division truncates, so after one 30 fps step this reads 33.
        return timeNumerator / interval.denominator
    }

    companion object {
        /**
         * 1000 / 30
         */
        val FPS_30_INTERVAL = Rational(1000, 30)
        /**
         * 1000 / 60
         */
        val FPS_60_INTERVAL = Rational(1000, 60)

        /**
         * 1000 / 25
         */
        val FPS_25_INTERVAL = Rational(1000, 25)

        /**
         * 1001 / 30
         */
        val FPS_2997_INTERVAL = Rational(1001, 30)

        /**
         * 1001 / 60
         */
        val FPS_5994_INTERVAL = Rational(1001, 60)
    }
}
