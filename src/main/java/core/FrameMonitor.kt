/*
 * Reports frame intervals by re-posting itself as a Choreographer frame callback on every frame
 * while running. start and stop post to the main thread, so running, lastFrameTime and the
 * Choreographer registration are all changed there.
 */
package core

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import callback.FrameTimeCallBack

/**
 * Measures the main thread's frames through Choreographer and hands each frame's duration
 * (nanoseconds between two frames) to the callback.
 */
class FrameMonitor(private val callback: FrameTimeCallBack) : Choreographer.FrameCallback {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var running = false

    private var lastFrameTime = 0L

    fun start() {
        mainHandler.post {
            if (!running) {
                running = true
                lastFrameTime = 0L
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }

    fun stop() {
        mainHandler.post {
            running = false
            Choreographer.getInstance().removeFrameCallback(this)
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!running) return
        // The first frame after start only records its time, since start resets lastFrameTime to
        // 0; frames at 100 ms and 116.7 ms report one 16.7 ms interval.
        if (lastFrameTime != 0L) {
            callback.timeCallBack(frameTimeNanos - lastFrameTime)
        }
        lastFrameTime = frameTimeNanos
        Choreographer.getInstance().postFrameCallback(this)
    }
}
