package com.tencent.intoo.story.effect.processor.transform.time

import com.tencent.intoo.story.effect.timing.IncrementalClock
import org.junit.Assert.assertEquals
import org.junit.Test

/** F8 TimeSource: playback time over a clock, counting only while enabled, with seek and delta. */
class TimeSourceTest {
    @Test
    fun countsWhileEnabledAndSeeks() {
        val clock = IncrementalClock(IncrementalClock.FPS_30_INTERVAL)
        val time = TimeSource(clock)
        repeat(3) { clock.increment() }
        time.update()
        assertEquals(0L, time.totalElapsedTimeMillis) // not enabled yet

        time.setEnabled(true)
        repeat(3) { clock.increment() } // 3 x 1000/30 ms: 100 ms, not 99
        time.update()
        assertEquals(100L, time.totalElapsedTimeMillis)
        assertEquals(100L, time.deltaTimeMillis)

        time.seekTo(5000)
        clock.increment()
        time.update()
        assertEquals(5033L, time.totalElapsedTimeMillis)
        assertEquals(33L, time.deltaTimeMillis) // the jump is not counted as delta

        time.setEnabled(false)
        repeat(30) { clock.increment() }
        time.update()
        assertEquals(5033L, time.totalElapsedTimeMillis)
        time.reset()
        time.update()
        assertEquals(0L, time.totalElapsedTimeMillis)
    }
}
