/*
 * Picks the beat time inside a given range that lies nearest to a base time, or returns -1 when no
 * beat falls in the range. Beats come from the priority list's pages, or from the default beat
 * config when that list is null. They are walked through a BeatPointIterator.
 */
package com.tencent.intoo.story.business.timeline.transform

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.story.business.timeline.DefaultBeatConfig
import com.tencent.intoo.story.config.BeatPoint
import com.tencent.intoo.story.config.PriorityBeatPointList
import com.tencent.intoo.story.effect.beat.BeatPointIterator

private const val TAG = "SuggestBeatPointUtils"

fun suggestBeatTimeInRange(
    priorityBeatPointList: PriorityBeatPointList?,
    musicStart: Long,
    musicDuration: Long,
    suggestionRange: LongRange,
    baseTimeMillis: Long
): Long {
    LogUtil.i(
        TAG,
        "suggestBeatTimeInRange >>> base: $baseTimeMillis, range=$suggestionRange, musicStart=$musicStart"
    )
    val beatPoint = BeatPoint(priorityBeatPointList?.pages ?: DefaultBeatConfig.instance.pages!!)
    val iterator = BeatPointIterator(
        beatPoint, musicStart, musicDuration,
        isPrioritySource = false, necessityFail = -1, necessitySuccess = -1, restrainMaxFail = 2500
    )
    iterator.seek(position = -1)
    var before: Long? = null
    var after: Long? = null

    // The walk stops at the first point past the range end, so it relies on the iterator yielding
    // ascending times. before keeps the last in-range point at or below the base; after takes the
    // first point at or above it and ends the walk.
    while (iterator.peek() <= suggestionRange.last) {
        val point = iterator.peek()
        iterator.next()
        // 非有效区间跳过
        if (point !in suggestionRange) continue
        if (point <= baseTimeMillis) before = point
        if (point >= baseTimeMillis) {
            after = point
            break
        }
    }
    LogUtil.i(TAG, "suggestBeatTimeInRange >>> before base: $before, after base: $after")
    // With both sides found, the nearer one wins and a tie goes to before. For example, base 1000,
    // before 900 and after 1150 give distances 100 and 150, so 900 is returned. With one side
    // found, that side is returned.
    return after?.takeIf { before != null }?.let {
        if (kotlin.math.abs(baseTimeMillis - it) < kotlin.math.abs(baseTimeMillis - before!!)) it else before
    } ?: before ?: after ?: -1L
}
