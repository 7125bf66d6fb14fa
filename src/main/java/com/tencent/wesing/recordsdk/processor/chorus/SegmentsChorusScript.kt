package com.tencent.wesing.recordsdk.processor.chorus

/**
 * A script of segments played one after another, each given as its length in ms and the segment
 * that gives the state at a time inside it. A looping script starts over after the last segment;
 * one that doesn't keeps the end of the last segment.
 */
abstract class SegmentsChorusScript : IChorusScript {

    abstract val isLoop: Boolean

    abstract val scripts: List<Pair<Int, ScaleChorusScriptSegment>>

    override fun getState(timeNow: Long): ChorusState {
        val total = scripts.sumOf { it.first.toLong() }
        var time = when {
            timeNow < 0 -> 0L
            isLoop && total > 0 -> timeNow % total
            else -> timeNow
        }
        for ((duration, segment) in scripts) {
            if (time < duration) {
                return segment.getState(time)
            }
            time -= duration
        }
        val (duration, segment) = scripts.last()
        return segment.getState(duration.toLong())
    }
}
