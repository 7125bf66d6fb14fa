/*
 * Turns a list of per-frame durations in nanoseconds into an XpmReportParams report.
 * initReportParams scores smoothness from each frame's squared overrun of a 60 Hz frame, at four
 * thresholds. It also adds the max, mean and total time, and counts slow frames by how many 60 Hz
 * frames each one spans. The other helpers stand alone: a window manager lookup, a stack trace
 * formatter and an fps-to-colour mapping. No mutable state is shared.
 */
package com.renbetec.util

import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import java.util.Arrays
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.math.pow
import com.velvidex.xpm.util.XpmReportParams

object XpmUtil {

    /**
     * Each mode is a distinct bit, so modes can be combined with or and tested with and;
     * MODE_CONST_LIST holds all four values.
     */
    const val MODE_HORIZONTAL_SCROLL_MONITOR = 1  // 0x0001
    const val MODE_ITEM_CLICK_MONITOR = 2  // 0x0002
    const val MODE_SCROLL_LIST_MONITOR = 4  // 0x0004
    const val MODE_VIDEO_PLAY_MONITOR = 8  // 0x0008
    internal val MODE_CONST_LIST = Arrays.asList(1, 2, 4, 8)

    private const val DEFAULT_STANDARD_RATE = 60
    private const val MAX_MONITOR_FRAME_THRESHOLD = 10  //默认按照屏幕刷新率60来计算
    /**
     * Same formula as getMaxMonitorScoreThreshold with 10 frames: (1000 / 60 * 10)^2 / (60 - 10) ≈
     * 27778 / 50 ≈ 555.6.
     */
    private val MAX_MONITOR_SCORE_THRESHOLD = (SECONDS.toMillis(1).toDouble() / DEFAULT_STANDARD_RATE * MAX_MONITOR_FRAME_THRESHOLD).pow(2.0) / (DEFAULT_STANDARD_RATE - MAX_MONITOR_FRAME_THRESHOLD)

    // 以 thresholdCount 帧的超时作为评分上限
    internal fun getMaxMonitorScoreThreshold(thresholdCount : Int): Double {
        // The cap grows fast with the count: 20 frames gives 333.3^2 / 40 ≈ 2777.8, 15 gives
        // 1388.9, 10 gives 555.6 and 5 gives 126.3.
        return (SECONDS.toMillis(1).toDouble() / DEFAULT_STANDARD_RATE * thresholdCount).pow(2.0) / (DEFAULT_STANDARD_RATE - thresholdCount)
    }

    internal fun getWindowManager(context: Context): WindowManager {
        return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    internal fun initReportParams(type: Int, param: String, timeList: List<Long>, stackInfo: String): XpmReportParams {
        val scoreRet = calculateSmoothScore(timeList)
        val reportParams = XpmReportParams(type, param, scoreRet, getMaxTime(timeList), getAvgTime(timeList), stackInfo, getTotalTime(timeList))
        // The raw durations are kept in the report only while smooth logging is enabled.
        if (DebugConfig.enableSmoothLog()) reportParams.originTimeList.addAll(timeList)
        //另以不同阈值计算评分，回传供参考
        reportParams.scoreRely15 = calculateSmoothScore(timeList, 15)
        reportParams.scoreRely10 = calculateSmoothScore(timeList, 10)
        reportParams.scoreRely5 = calculateSmoothScore(timeList, 5)

        var miss0FrameCount = 0
        var miss1FrameCount = 0
        var miss2FrameCount = 0
        var miss3FrameCount = 0
        var miss4FrameCount = 0
        var missAbove5FrameCount = 0
        timeList.forEachIndexed { _, item ->
            val costFrameInTimeList = item
            // Only frames over 16 ms are counted, and the duration divided by one 60 Hz frame
            // (16666666 ns) and rounded picks the bucket. For example, 17 ms rounds to 1 (miss0)
            // and 33 ms to 2 (miss1). Anything that rounds to 6 or more lands in missAbove5.
            if (costFrameInTimeList > MILLISECONDS.toNanos(16)) {   //计算超过阈值的耗时并换算丢帧
                when (Math.round(costFrameInTimeList.toDouble() / (SECONDS.toNanos(1) / DEFAULT_STANDARD_RATE)).toInt()) {
                    1 -> miss0FrameCount ++
                    2 -> miss1FrameCount ++
                    3 -> miss2FrameCount ++
                    4 -> miss3FrameCount ++
                    5 -> miss4FrameCount ++
                    else -> missAbove5FrameCount ++
                }
            }
        }
        reportParams.miss0FrameCount = miss0FrameCount
        reportParams.miss1FrameCount = miss1FrameCount
        reportParams.miss2FrameCount = miss2FrameCount
        reportParams.miss3FrameCount = miss3FrameCount
        reportParams.miss4FrameCount = miss4FrameCount
        reportParams.missAbove5FrameCount = missAbove5FrameCount

        return reportParams
    }

    /**
     *   每帧超出一帧时长的部分（毫秒）取平方均值，按阈值映射为 0~100 的分数
     **/
    private fun calculateSmoothScore(timeList: List<Long>, scoreReliedOnThreshold: Int = 20): Int {
        val maxMonitorDuration = SECONDS.toNanos(1) / DEFAULT_STANDARD_RATE

        val filteredTimeList = mutableListOf<Long>()
        timeList.forEachIndexed { _, item ->
            val overDuration = TimeUnit.NANOSECONDS.toMillis(item - maxMonitorDuration)
            filteredTimeList.add(if (overDuration >= 0) overDuration else 0)
        }

        var sumOfSquares = 0.0
        filteredTimeList.forEachIndexed { _, item ->
            sumOfSquares += item.toDouble().pow(2.0)
        }

        // An empty list gives 0.0 / 0, which is NaN; the comparison below is then false and toInt
        // turns the NaN result into 0.
        val mean = sumOfSquares / filteredTimeList.size
        val ratio = if (mean >= getMaxMonitorScoreThreshold(scoreReliedOnThreshold)) getMaxMonitorScoreThreshold(scoreReliedOnThreshold) else mean
        // The mean is capped at the threshold and mapped linearly from 100 (no overrun) down to 0.
        // For example, a mean of 1089 with threshold 20 gives (2777.8 - 1089) * 100 / 2777.8 ≈ 60.
        return ((getMaxMonitorScoreThreshold(scoreReliedOnThreshold) - ratio) * 100 / getMaxMonitorScoreThreshold(scoreReliedOnThreshold)).toInt()
    }

    private fun getAvgTime(list: List<Long>): Double {
        // A lone nonzero entry is removed below as the maximum and also returns 0.
        if (list.isNullOrEmpty() || list.size == 1 && list[0] == 0L) {
            return 0.0
        }
        val newIntArray = ArrayList(list)
        // The longest frame is left out of the mean.
        newIntArray.remove(list.max())
        if (newIntArray.isEmpty()) return 0.0
        // The nanosecond sum is converted to milliseconds and averaged, so frames of 10, 20 and 30
        // ms give (10 + 20) / 2 = 15.0.
        return newIntArray.sum().toDouble() / MILLISECONDS.toNanos(1) / newIntArray.size
    }

    private fun getTotalTime(list: List<Long>): Long {
        // Stays in nanoseconds, unlike the max and mean, which are returned in milliseconds.
        return list.sum()
    }

    private fun getMaxTime(list: List<Long>): Double {
        if (list.isNullOrEmpty()) {
            return 0.0
        }
        val freeMax = list.max()
        return freeMax!!.toDouble() / MILLISECONDS.toNanos(1)
    }

    internal fun initStackTraceString(stackTrace: Array<StackTraceElement>): String {
        val sBuilder = StringBuilder()
        stackTrace.forEach {
            // Each element becomes one line of the form className(methodName:lineNumber).
            sBuilder.append("${it.className}")
            sBuilder.append("(${it.methodName}:${it.lineNumber})")
            sBuilder.append("\n")
        }
        return sBuilder.toString()
    }

    internal fun getColor(fps: Int): Int {
        var color = Color.GREEN
        // Thresholds are in frames per second: 0 or below is black, 1 to 50 red, 51 to 55 yellow,
        // and anything higher stays green.
        when {
            fps <= 0 -> {
                color = Color.BLACK
            }
            1 <= fps && 50 >= fps -> {
                color = Color.RED
            }
            51 <= fps && 55 >= fps -> {
                color = Color.YELLOW
            }
            else -> { }
        }
        return color
    }

    const val FRAME_RATE_CALLBACK = 1
    const val FRAME_TIME_CALLBACK = 2
}
