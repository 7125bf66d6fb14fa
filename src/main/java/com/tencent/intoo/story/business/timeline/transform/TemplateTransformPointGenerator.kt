/*
 * Builds transition time points for a template, one per transform. generate delegates to
 * generateInternal and then logs the inputs and the result. generateInternal walks the transforms
 * in order, seeds the result with 0 and appends one end time per transform, so the list holds one
 * more entry than there are transforms. Each end comes from the effect duration, a minimum length,
 * or a beat candidate. It is then pulled earlier by the next transform's description start time.
 * That offset is stored on the transform and carried into the next step, where it shifts the point
 * that beat search starts from.
 */
package com.tencent.intoo.story.business.timeline.transform

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.story.business.timeline.TransformTemp
import com.tencent.intoo.story.config.BeatPoint
import com.tencent.intoo.story.effect.beat.BeatPointIterator

private val DEBUG: Boolean
    get() = TransformPointGeneratorKt.getDEBUG()

/**
 * skipPointLimitation caps the transform count for which skipping is allowed without a positive
 * minVideo.
 */
class TemplateTransformPointGenerator(val skipPointLimitation: Int) {
    fun generate(
        beatPoint: BeatPoint,
        minInterval: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        transformsList: MutableList<TransformTemp>,
        isLyricMode: Boolean
    ): MutableList<Long> {
        // Lyric mode turns beat skipping off entirely.
        val transformPoints:MutableList<Long> = generateInternal(beatPoint, minInterval, startTimeMs, endTimeMs, !isLyricMode, transformsList)

        LogUtil.i(TAG, "beatPoint: $beatPoint")
        LogUtil.i(TAG, "range: [$startTimeMs, $endTimeMs]")
        LogUtil.i(TAG, "minInterval: $minInterval")
        LogUtil.i(TAG, "highlight: ${transformsList.map { it.description.startTime }}")
        LogUtil.i(TAG, "minVideo: ${transformsList.map { it.minVideo }}")
        LogUtil.i(TAG, "minMaterial: ${transformsList.map { it.minMaterial }}")
        LogUtil.i(TAG, "transformPoint: $transformPoints")
        LogUtil.i(TAG, "fit beat config: ${transformsList.map { it.fitBeatConfig }}")
        return transformPoints
    }

    private fun generateInternal(
        point: BeatPoint,
        minInterval: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        needSkipPoint: Boolean,
        transformsList: MutableList<TransformTemp>
    ): MutableList<Long> {
        val enableSkipPoint = needSkipPoint && transformsList.size <= skipPointLimitation
        val iterator = BeatPointIterator(
            point, startTimeMs, endTimeMs,
            isPrioritySource = false, necessityFail = -1, necessitySuccess = -1, restrainMaxFail = 2500
        )
        val result = mutableListOf<Long>()
        // 初始值
        result.add(0L)
        // offset is the amount the previous end was pulled earlier. Adding it back gives the
        // unshifted time that beat search must pass.
        var offset = 0L
        transformsList.forEachIndexed { index, transformTemp ->
            iterator.seek(position = -1)
            val transformStart = result.last()
            val videoStart = offset + transformStart
            val minVideo = transformTemp.minVideo
            val minMaterial = transformTemp.minMaterial
            val canSkip = needSkipPoint && (enableSkipPoint || minVideo > 0L)
            // skipBeat is the first beat after videoStart and ignores minInterval. The iterator is
            // not re-seeked before the next loop, so beat is always later than skipBeat, which
            // leaves skipBeat as an earlier fallback.
            val skipBeat = if (canSkip) {
                var pt = iterator.next()
                while (pt <= videoStart) {
                    pt = iterator.next()
                }
                pt
            } else 0L
            var beat = iterator.next()
            // 需要跳过部分点
            while (beat <= videoStart || (minInterval > 0L && beat - transformStart < minInterval)) {
                beat = iterator.next()
            }
            if (DEBUG) {
                LogUtil.i(TAG, "[selecting][$index] beat point candidate: $beat, skipped: $skipBeat")
            }
            // 下一个转场描述的起始时间
            val endEffect = (transformsList.getOrNull(index + 1)?.description?.startTime) ?: 0L
            // Case order matters: a fixed effect duration beats everything, then a minimum
            // material length when no beat fit is required, then the beat rules.
            val videoEnd =when {
                // 特效固定了时长，直接使用特效时长
                transformTemp.effect.effectDuration > 0 -> {
                    if (DEBUG) LogUtil.i(TAG, "[selecting][$index] using effect duration")
                    transformTemp.effect.effectDuration + transformStart
                }

                // 配置不吻合节拍，且已经设置素材范围的情况
                !transformTemp.fitBeatConfig && minMaterial > 0L -> {
                    if (DEBUG) LogUtil.i(TAG, "[selecting][$index] no need to fit beat, duration: $minMaterial, start: $transformStart, end: ${minMaterial + transformStart}")
                    transformStart + minMaterial
                }

                // 没有最小视频长度，直接使用节拍点
                minVideo == 0L -> {
                    if (DEBUG) LogUtil.i(TAG, "[selecting][$index] using beat point candidate $beat for all image")
                    beat
                }

                // 节拍点超过最小视频长度，使用被跳过的节拍点或最小视频长度
                beat > minVideo + transformStart -> {
                    val minVideoRange = minVideo + transformStart
                    if (canSkip && skipBeat <= minVideoRange) {
                        if (DEBUG) LogUtil.i(TAG, "[selecting][$index] using skipped beat point candidate $skipBeat for min video length $minVideo[$minVideoRange]")
                        if (minInterval > 0L && skipBeat - transformStart < minInterval) minVideoRange else skipBeat
                    } else {
                        if (DEBUG) LogUtil.i(TAG, "[selecting][$index] using video length $beat for min video length $minVideo[$minVideoRange]")
                        minVideoRange
                    }
                }

                // 节拍合适，直接使用
                else -> {
                    if (DEBUG) LogUtil.i(TAG, "[selecting][$index] using beat point candidate $beat for min video length $minVideo[${minVideo + transformStart}]")
                    beat
                }
            }
            // 扣除偏移后不晚于本段起点时，不使用偏移
            offset = endEffect
            var end = videoEnd - offset
            if (end <= transformStart) {
                end = videoEnd
                offset = 0L
            }
            transformTemp.setOffset(offset)
            result.add(end)
        }
        return result
    }

    companion object {
        private const val TAG = "TemplateTransformPointGenerator"
    }
}
