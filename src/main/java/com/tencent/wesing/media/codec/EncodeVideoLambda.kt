package com.tencent.wesing.media.codec

/**
 * Hands each decoded frame to the encoder; the decoder gives the time since the previous frame,
 * the encoder takes the frame's time from the start.
 */
class EncodeVideoLambda(private val encoder: SoftwareVideoEncoder) : (ByteArray, Int, Long) -> Unit {
    private var time = 0L

    override fun invoke(data: ByteArray, length: Int, delta: Long) {
        time += delta
        encoder.encodeVideo(data, length, time)
    }
}
