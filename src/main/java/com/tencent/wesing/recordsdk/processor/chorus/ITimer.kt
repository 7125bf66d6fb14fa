package com.tencent.wesing.recordsdk.processor.chorus

/**
 * A clock that can be started, paused, resumed, sought and stopped. timeNow is in milliseconds,
 * or nanoseconds when isNano.
 */
interface ITimer {
    val isNano: Boolean

    val isPaused: Boolean

    val isStarted: Boolean

    val timeNow: Long

    /** Started and not paused. */
    val isRunning: Boolean
        get() = isStarted && !isPaused

    fun start()

    /** Stops the clock; returns the time it stopped at. */
    fun stop(): Long

    /** Pauses the clock; returns the time it paused at. */
    fun pause(): Long

    fun resume()

    fun seekTo(time: Long)
}
