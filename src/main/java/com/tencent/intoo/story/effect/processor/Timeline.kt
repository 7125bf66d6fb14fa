/*
 * Tracks a playback clock over an ordered list of transform sections and reports progress on the
 * main thread. Callers drive it with advance, which clamps the clock to [0, duration], resolves
 * the section containing the current time, and posts a throttled progress update through a
 * main-looper Handler. Duration is the end time of the last section, or 0 when there are none. The
 * posted block reads the clock when it runs, not when it was posted, so it reports whatever time
 * the caller has reached by then.
 */
package com.tencent.intoo.story.effect.processor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.config.PriorityBeatPointList
import com.tencent.intoo.story.effect.processor.transform.TransformSection
import kotlin.math.max
import kotlin.math.min

class Timeline(
    val sectionList: List<TransformSection>,
    var bgmFilePath: String,
    var bgmStartTimeMs: Long,
    var bgmDurationMs: Long,
    val materials: List<MaterialInfo>,
    var commonMetas: Map<String, String>?,
    var priorityBeatPoint: PriorityBeatPointList? = null,
    var bgmVolume: Int,
    var assets: List<AnuAsset>) {

    val durationMillis: Long
        get() = endTimeMillis

    var currentTimeMillis: Long = 0
        private set

    var currentSection: TransformSection? = null
        private set

    private var lastProgress: Float = -1.0f

    var currentSectionIndex: Int = -1
        private set

    var isSectionChanged: Boolean = true
        private set

    var taskId: String = "unknown"

    interface OnProgressUpdateListener {
        fun onProgressUpdate(progress: Float, currentTimeMillis: Long, totalTimeMillis: Long)
    }

    interface OnCompleteListener {
        fun onCompleted()
    }

    private var lastNotifyTimeMillis: Long = 0
    var progressUpdateListener: OnProgressUpdateListener? = null
    var completeListener: OnCompleteListener? = null

    private val uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Only the last section is read, so sections are expected in ascending end order; the lookup
     * in adjustSection relies on the same order.
     */
    val endTimeMillis: Long = sectionList.lastOrNull()?.endTimeMillis ?: 0

    init {
        sectionList.forEachIndexed { index, it ->
            LogUtil.i("Timeline", "Timeline::Section[$index]: (${it.startTimeMillis} => ${it.endTimeMillis}), material: ${it.materials.size}, previous: ${it.previousMaterials.size}" )
        }
    }

    fun seekTo(toTimeMillis: Long) {
        // Only the upper bound is clamped here and nothing else is updated; advance adds the lower
        // bound of 0, the section lookup and the notification.
        currentTimeMillis = min(toTimeMillis, durationMillis)
    }

    val nextSection: TransformSection?
        get() = sectionList.getOrNull(currentSectionIndex + 1)

    val prevSection: TransformSection?
        get() = sectionList.getOrNull(currentSectionIndex - 1)

    /**
     * 时间推移
     *
     * @param deltaTimeMillis 推移的时间差，单位ms
     */
    fun advance(deltaTimeMillis: Long) {
        seekTo(max(0L, currentTimeMillis + deltaTimeMillis))
        // Kept as a field so callers can check after each advance whether the current section
        // changed.
        isSectionChanged = adjustSection()
        maybeNotifyProgressUpdate()
    }

    /**
     * With currentSection null, the next advance skips the fast path and scans the list again;
     * lastProgress and isSectionChanged are left as they are.
     */
    fun reset() {
        currentTimeMillis = 0
        currentSection = null
        currentSectionIndex = -1
    }

    /**
     * 根据当前时间计算 section
     */
    private fun adjustSection(): Boolean {
        val prev = currentSection
        // Fast path: both bounds are inclusive, so a time anywhere inside the current section
        // skips the scan.
        if (prev != null && currentTimeMillis <= prev.endTimeMillis && currentTimeMillis >= prev.startTimeMillis) {
            return false
        }
        var resultSectionIndex = 0
        run breaking@ {
            // The first section whose end is at or after the time wins; with (0 => 1000) and (1000
            // => 2000), a time of 1000 resolves to index 0.
            sectionList.forEachIndexed { index, section ->
                if (currentTimeMillis <= section.endTimeMillis) {
                    resultSectionIndex = index
                    return@breaking
                }
            }
            // Reached only when no section ends at or after the time; getOrNull(-1) then yields
            // null and the current section and index stay unchanged.
            resultSectionIndex = -1
        }

        val section = sectionList.getOrNull(resultSectionIndex)
        if (section != null) {
            currentSection = section
            currentSectionIndex = resultSectionIndex
        }

        LogUtil.i("Timeline", "Timeline section change at $currentTimeMillis " +
                "from [${sectionList.indexOf(prev)}](${prev?.startTimeMillis} => ${prev?.endTimeMillis})" +
                " to [${sectionList.indexOf(section)}](${section?.startTimeMillis} => ${section?.endTimeMillis})")
        // Compared by reference against the section held before the lookup.
        return section != prev
    }

    private fun maybeNotifyProgressUpdate() {
        val currentTimeMillis = SystemClock.uptimeMillis()
        // At most one post per 100 ms of uptime, except when the end is reached; other calls
        // inside that window post nothing, so listeners can skip intermediate times.
        if (currentTimeMillis - lastNotifyTimeMillis > 100 || this.currentTimeMillis >= durationMillis) {
            lastNotifyTimeMillis = currentTimeMillis
            uiHandler.post {
                // For example, 1500 ms of 3000 ms gives 0.5; a zero duration gives 0 instead of
                // dividing by zero.
                val currentProgress = if (durationMillis == 0L) 0f
                                        else this.currentTimeMillis.toFloat() / durationMillis
                notifyProgressUpdate(currentProgress)
                maybeNotifyCompleted(currentProgress)
                // Updated only after both checks, so each compares against the progress from the
                // previous post; completion fires once when progress first reaches 1.
                lastProgress = currentProgress
            }
        }
    }

    private fun notifyProgressUpdate(currentProgress: Float) {
        if (lastProgress != currentProgress) {
            // Passes the clock's value when this runs on the main thread, which may be later than
            // the progress value computed just before.
            progressUpdateListener?.onProgressUpdate(currentProgress, currentTimeMillis, endTimeMillis)
        }
    }

    private fun maybeNotifyCompleted(currentProgress: Float) {
        // progress is a ratio in [0, 1]
        if (currentProgress == 1f && lastProgress != 1f) {
            completeListener?.onCompleted()
        }
    }
}
