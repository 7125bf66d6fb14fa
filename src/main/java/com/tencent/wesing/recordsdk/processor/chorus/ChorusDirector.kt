/*
 * Pairs a chorus script with a private timer: getState evaluates the script at the timer's current
 * time, and every timing control forwards to that timer.
 */
package com.tencent.wesing.recordsdk.processor.chorus

class ChorusDirector(script: IChorusScript) : IChorusDirector, ITimer {
    private val timer = ChorusTimer()
    /**
     * Reassigning the script changes later getState results without resetting the timer.
     */
    var script: IChorusScript = script

    override fun getState(): ChorusState = script.getState(timeNow)

    override fun seekTo(time: Long) = timer.seekTo(time)

    override val isNano get() = timer.isNano
    override val isPaused get() = timer.isPaused
    override val isRunning get() = timer.isRunning
    override val isStarted get() = timer.isStarted
    override val timeNow get() = timer.timeNow
    override fun pause() = timer.pause()
    override fun resume() = timer.resume()
    /**
     * Identical to resume().
     */
    fun resumeFromPause() = timer.resume()
    override fun start() = timer.start()
    override fun stop() = timer.stop()
}
