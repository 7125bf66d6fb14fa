/*
 * Holds the values for one report. The constructor sets the fixed measurements, and callers fill
 * the score and missed-frame counters and the raw time list afterwards. toString puts everything
 * except the time list on one log line.
 */
package com.velvidex.xpm.util

class XpmReportParams(
    val type: Int,
    val location: String,
    val score: Int,
    val maxTime: Double,
    val avgTime: Double,
    val stack: String?,
    val totalTime: Long
) {
    /**
     * These counters start at zero and stay at zero unless a caller assigns them after
     * construction.
     */
    var scoreRely15: Int = 0
    var scoreRely10: Int = 0
    var scoreRely5: Int = 0
    var miss0FrameCount: Int = 0
    var miss1FrameCount: Int = 0
    var miss2FrameCount: Int = 0
    var miss3FrameCount: Int = 0
    var miss4FrameCount: Int = 0
    var missAbove5FrameCount: Int = 0
    /**
     * The list reference cannot change, but callers add the raw time values to it in place.
     */
    val originTimeList: ArrayList<Long> = ArrayList()
    override fun toString(): String {
        return "type is $type ," +
                "location is $location ," +
                "score is $score ," +
                "scoreRely15 = $scoreRely15 " +
                ",scoreRely10 = $scoreRely10 " +
                ",scoreRely5 = $scoreRely5 " +
                ",maxTime is $maxTime " +
                ",avgTime is $avgTime " +
                ",miss0FrameCount = $miss0FrameCount " +
                ",miss1FrameCount = $miss1FrameCount " +
                ",miss2FrameCount = $miss2FrameCount " +
                ",miss3FrameCount = $miss3FrameCount " +
                ",miss4FrameCount = $miss4FrameCount " +
                ",missAbove5FrameCount = $missAbove5FrameCount " +
                ",totalTime = $totalTime" +
                "stack is $stack"
    }
}
