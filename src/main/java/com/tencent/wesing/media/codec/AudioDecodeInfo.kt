package com.tencent.wesing.media.codec

/**
 * What to decode into PCM: the source audio, the PCM file, and the part of the source (ms; an
 * end of 0 decodes to the end). An appended decode continues the PCM file where it stops.
 */
data class AudioDecodeInfo(
    val srcPath: String,
    val pcmPath: String,
    val startTime: Int,
    val endTime: Int
) {
    var decodeOption: Boolean = false
    var isAppend: Boolean = false
}
