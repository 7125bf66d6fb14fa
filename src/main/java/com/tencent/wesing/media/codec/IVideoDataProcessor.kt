package com.tencent.wesing.media.codec

/**
 * Edits each decoded frame of a re-encoded video; an empty result skips the frame.
 */
interface IVideoDataProcessor {
    fun configure(width: Int, height: Int, rotation: Int)
    fun process(data: ByteArray): ByteArray
    fun release()
}
