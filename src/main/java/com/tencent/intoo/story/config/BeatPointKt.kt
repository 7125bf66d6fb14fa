/*
 * Builds evenly spaced default beat points and converts a BeatPoint's absolute millisecond
 * timestamps into lists measured from a clip start, or into gaps between consecutive points. A
 * missing beatPoints list is treated as empty throughout, and the within-range helpers add the
 * range bounds themselves.
 */
package com.tencent.intoo.story.config

fun buildDefaultBeatPoint(durationTimeMillis: Long, defaultInterval: Long): BeatPoint {
    // With a 12000 ms duration and a 5000 ms interval: 12000/5000 = 2, plus 1 gives 3, so the
    // points are 0, 5000, 10000 and 15000. The last point can lie past the duration, and an
    // interval of 0 makes this Long division throw ArithmeticException.
    val lastIndex = durationTimeMillis / defaultInterval + 1

    // 按默认间隔生成卡点
    return BeatPoint((0L..lastIndex).map { it * defaultInterval })
}

fun buildDefaultBeatPoint(durationTimeMillis: Long): BeatPoint {
    return buildDefaultBeatPoint(durationTimeMillis, 5000L)
}

fun BeatPoint.getBeatPointListWithin(startTimeMs: Long, endTimeMs: Long): List<Long> {
    // Shrinking the range by 1 ms at each end drops points equal to start or end, so the bounds
    // added below are not duplicated.
    val marginStartTimeMs = startTimeMs + 1
    val marginEndTimeMs = endTimeMs - 1

    val beatPoints = this.beatPoints?.asSequence()?.filter {
        (marginStartTimeMs <= it && marginEndTimeMs >= it)
    }?.toMutableList() ?: mutableListOf()

    // 前后各增加开始时间位置和结束时间位置
    beatPoints.add(0, startTimeMs)
    beatPoints.add(endTimeMs)

    // 全部偏移到相对视频0时刻
    return beatPoints.map { it - startTimeMs }
}

fun BeatPoint.getBeatPointListAfter(startTimeMs: Long): List<Long> {
    val beatPoints = this.beatPoints?.asSequence()?.filter {
        it > startTimeMs
    }?.toMutableList() ?: mutableListOf()

    // 在前面增加开始时间位置
    beatPoints.add(0, startTimeMs)

    // 全部偏移到相对视频0时刻
    return beatPoints.map { it - startTimeMs }
}

fun BeatPoint.getBeatPointIntervalList(): List<Long> {
    val beatPointList = this.beatPoints ?: return listOf()

    // Each interval is taken from 0, so the first element equals the first point itself: [0, 5000,
    // 12000] gives [0, 5000, 7000].
    var previous: Long = 0
    val intervalList = beatPointList.map { current ->
        (current - previous).also { previous = current }
    }
    return intervalList
}

fun BeatPoint.getBeatPointIntervalListWithin(startTimeMs: Long, endTimeMs: Long): List<Long> {
    // The start must not be after the end; otherwise this throws IllegalArgumentException.
    if (startTimeMs > endTimeMs) {
        throw IllegalArgumentException("end time must not less than start time, startTimeMs=$startTimeMs, endTimeMs=$endTimeMs")
    }
    var previous = startTimeMs
    val beatPointList = this.beatPoints?.filter { startTimeMs <= it && it <= endTimeMs } ?: listOf()

    // A bound is added only when no beat point already sits on it; an empty filtered list gets
    // both bounds.
    val shouldSupplyStart = beatPointList.firstOrNull()?.let { it > startTimeMs } ?: true
    val shouldSupplyEnd = beatPointList.lastOrNull()?.let { it < endTimeMs } ?: true

    val beatPointListWithBounds: MutableList<Long> = arrayListOf()
    if (shouldSupplyStart) beatPointListWithBounds.add(startTimeMs)
    beatPointListWithBounds.addAll(beatPointList)
    if (shouldSupplyEnd) beatPointListWithBounds.add(endTimeMs)

    // Intervals are taken from startTimeMs. Points [1000, 3000] with start 1000 and end 4000 give
    // [1000, 3000, 4000], then [0, 2000, 1000], then [2000, 1000] after the zero gap is dropped.
    return beatPointListWithBounds.asSequence()
        .map { current ->
            (current - previous)
                .also { previous = current }
        }
        // 筛去0间隔
        .filter { it != 0.toLong() }
        .toList()
}
