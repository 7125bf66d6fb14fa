package com.tencent.intoo.story.effect.timing

/**
 * A source of time in milliseconds that only moves forward.
 */
interface Clock {
    fun elapsedRealtime(): Long

    fun isDebugEnabled(): Boolean = false
}

/** The device's monotonic clock. */
class SystemClock2 : Clock {
    override fun elapsedRealtime(): Long = android.os.SystemClock.elapsedRealtime()
}

fun msToUs(ms: Long): Long = ms * 1000

fun usToMs(us: Long): Long = us / 1000

val Long.msToUs: Long get() = msToUs(this)

val Long.usToMs: Long get() = usToMs(this)
