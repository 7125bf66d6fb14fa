package com.tencent.wesing.media.interfaces

/**
 * Video encoder settings of a recording: software or hardware encoder, bit rate, and the x264
 * parameters (crf, gop size, preset, level) that the software encoder takes.
 */
data class EncodeConfig(
    val useSoftEncoder: Boolean,
    val bitRate: Int,
    val crf: Int,
    val gopSize: Int,
    val preset: Int,
    val level: Int
)
