package com.tencent.intoo.story.business.timeline

import com.tencent.intoo.story.config.TransformConfig
import com.tencent.intoo.story.config.TransformDescription

/**
 * One transform of a template while its sections are put on the beats: its effect and
 * description, the shortest video (minVideo) and material (minMaterial) it shows, ms (0: none),
 * and whether its length follows the beats. The generator sets the offset: how much earlier its
 * section ends than the point picked, so that the next transform begins inside it.
 */
class TransformTemp(
    val effect: TransformConfig,
    val description: TransformDescription,
    val minVideo: Long,
    val minMaterial: Long,
    val fitBeatConfig: Boolean
) {
    private var offsetMillis = 0L

    val offset: Long
        get() = offsetMillis

    fun setOffset(offset: Long) {
        offsetMillis = offset
    }
}
