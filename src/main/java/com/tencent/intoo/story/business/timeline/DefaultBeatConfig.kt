package com.tencent.intoo.story.business.timeline

import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.config.PriorityBeatPointList
import com.tencent.intoo.story.config.TransformConfig
import com.tencent.intoo.story.config.TransformDescription
import com.tencent.intoo.story.config.TransformGroup
import com.tencent.intoo.story.effect.processor.Timeline
import com.tencent.intoo.story.effect.processor.transform.TransformSection

/**
 * Lays materials out on a timeline with a theme's effects: one section per material, in order.
 * The first section plays the opening effect; each later one a transition from the previous
 * material, taking the theme's transitions in turn, and the last one the ending when the theme
 * has one. A section lasts the theme's effect duration when the theme has fixed durations, else
 * the material's own length (DEFAULT_SECTION_MILLIS for a picture without one).
 */
object DefaultBeatConfig {
    const val DEFAULT_SECTION_MILLIS = 3000L

    private const val SECTION_NORMAL = 0
    private const val SECTION_BEGIN = 1
    private const val SECTION_END = 2

    @JvmStatic
    fun create(
        materials: List<MaterialInfo>,
        assets: List<AnuAsset>,
        group: TransformGroup,
        descriptions: Map<String, TransformDescription>,
        bgmStartTimeMs: Long,
        bgmDurationMs: Long,
        bgmFilePath: String,
        bgmVolume: Int,
        commonMetas: Map<String, String>?,
        screenRatio: Int,
        lyricMode: Int,
        priorityBeatPoint: PriorityBeatPointList?
    ): Timeline {
        val sections = ArrayList<TransformSection>(materials.size)
        var startTime = 0L
        materials.forEachIndexed { index, material ->
            val (type, config) = when {
                index == 0 -> SECTION_BEGIN to group.headEffects!!.first()
                index == materials.size - 1 && !group.endEffects.isNullOrEmpty() -> SECTION_END to group.endEffects.first()
                else -> SECTION_NORMAL to group.processEffects[(index - 1) % group.processEffects.size]
            }
            val description = descriptions.getValue(config.programName)
            val previous = if (index > 0 && description.previousCount > 0) {
                materials.subList(maxOf(0, index - description.previousCount), index).toList()
            } else {
                emptyList()
            }
            val duration = sectionDuration(group, config, material)
            sections.add(TransformSection(type, previous, listOf(material), startTime, duration, config, description, 0L))
            startTime += duration
        }
        return Timeline(
            sections, bgmFilePath, bgmStartTimeMs, bgmDurationMs, materials, commonMetas, priorityBeatPoint, bgmVolume, assets
        )
    }

    private fun sectionDuration(group: TransformGroup, config: TransformConfig, material: MaterialInfo): Long = when {
        group.isFixedDuration -> config.effectDuration
        material.duration > 0 -> material.duration
        else -> DEFAULT_SECTION_MILLIS
    }
}
