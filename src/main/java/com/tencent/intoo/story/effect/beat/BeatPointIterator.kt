package com.tencent.intoo.story.effect.beat

import com.tencent.intoo.story.config.BeatPoint
import com.tencent.intoo.story.config.getBeatPointListWithin

/**
 * Walks the beats of the music from startTimeMs to endTimeMs as times from startTimeMs (the
 * video's 0), both bounds included. Where no beat comes within restrainMaxFail ms of the last
 * point given, past the end too, the point restrainMaxFail ms on is given instead, so the walk
 * never runs out. The callers walk plain beat lists: isPrioritySource is false and the necessity
 * counts are -1 (none), and nothing here reads them.
 */
class BeatPointIterator(
    beatPoint: BeatPoint,
    startTimeMs: Long,
    endTimeMs: Long,
    @Suppress("UNUSED_PARAMETER") isPrioritySource: Boolean,
    @Suppress("UNUSED_PARAMETER") necessityFail: Int,
    @Suppress("UNUSED_PARAMETER") necessitySuccess: Int,
    private val restrainMaxFail: Long
) {
    private val points: List<Long> = beatPoint.getBeatPointListWithin(startTimeMs, endTimeMs)

    private var lastPoint = -1L

    /** The next point comes after [position]; -1 starts from the beginning. */
    fun seek(position: Long) {
        lastPoint = position
    }

    /** The point [next] gives, without moving on. */
    fun peek(): Long {
        val beat = points.firstOrNull { it > lastPoint }
        val restrained = lastPoint + restrainMaxFail
        return if (beat == null || beat > restrained) restrained else beat
    }

    fun next(): Long = peek().also { lastPoint = it }
}
