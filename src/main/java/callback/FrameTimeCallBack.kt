package callback

/**
 * Receives the duration of each frame, in nanoseconds.
 */
interface FrameTimeCallBack {
    fun timeCallBack(time: Long)
}
