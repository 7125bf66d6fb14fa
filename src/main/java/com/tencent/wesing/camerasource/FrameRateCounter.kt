package com.tencent.wesing.camerasource

import android.os.SystemClock
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FrameRateCounter(val onFrameUpdate: (Int) -> Unit): CoroutineScope {
    private val scope = CoroutineScope(Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Starts at 0, so the first report divides by the whole time since boot.
     */
    private var lastCountTime = 0L

    private var count = 0

    fun stop() {
        scope.cancel()
    }

    @Synchronized
    fun count() {
        count ++

        // Report the rate once more than a second has passed since the last report
        if ((SystemClock.elapsedRealtime() - lastCountTime) > 1000) {
            // The rate is computed here and delivered on the main thread.
            val rate = getCurrentRate()
            launch {
                onFrameUpdate(rate)
            }
        }
    }

    private fun getCurrentRate(): Int {
        val now = SystemClock.elapsedRealtime()
        // Whole seconds, truncated: 2500 ms with 75 frames gives duration 2 and 38 fps (37.5
        // rounded).
        val duration = ((now - lastCountTime) / 1000).toInt()
        if (duration == 0) {
            return 0
        }

        val fps = (count * 1.0f / duration).roundToInt()
        lastCountTime = now
        count = 0

        return fps
    }
}
