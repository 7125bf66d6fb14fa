package com.tencent.wesing.recordsdk.processor.chorus

/**
 * A segment whose split position is given by ratio from the time inside the segment (ms).
 */
class ScaleChorusScriptSegment(private val ratio: (Long) -> Float) {

    fun getState(time: Long) = ChorusState(ratio(time))
}
