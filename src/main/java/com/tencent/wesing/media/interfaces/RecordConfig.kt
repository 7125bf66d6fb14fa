package com.tencent.wesing.media.interfaces

/**
 * What a recording writes: the output file, the frame size and rate, and the encoder settings.
 */
data class RecordConfig(
    val outputPath: String,
    val width: Int,
    val height: Int,
    val frameRate: Int,
    val encodeParam: EncodeConfig
) {
    val bitRate: Int
        get() = encodeParam.bitRate

    val videoConfig: VideoConfig
        get() = VideoConfig(encodeParam.useSoftEncoder, frameRate)

    class VideoConfig(val useSoftEncoder: Boolean, val frameRate: Int)
}
