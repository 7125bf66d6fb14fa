package com.tencent.wesing.media.video

/**
 * Gate between the captured frames and the software encoder's queue: frames pass only while the
 * recording runs, each as one entry stamped with its recording time.
 */
class MVRecordBlocker {
    class Frame(val buffer: ByteArray?, val duration: Long, val len: Int)

    @Volatile
    private var running = false

    fun start() {
        running = true
    }

    fun pause() {
        running = false
    }

    fun resume() {
        running = true
    }

    fun stop() {
        running = false
    }

    fun process(buffer: ByteArray, duration: Long, nowMs: Long): List<Frame>? {
        if (!running) return null
        return listOf(Frame(buffer, duration, buffer.size))
    }
}
