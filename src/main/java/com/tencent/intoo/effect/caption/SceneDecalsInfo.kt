package com.tencent.intoo.effect.caption

import com.tencent.intoo.story.config.MaterialInfo

/**
 * The captions of one section (scene) of a timeline: the scene index (type), its time range in
 * ms, the offset of the text from the scene start (duration), the material shown and the
 * messages.
 */
class SceneDecalsInfo(
    val type: Int,
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val materialInfo: MaterialInfo,
    val patterns: List<TextDecalsInfo>
) {
    /** The messages as the editor shows them. */
    val decalsElements: List<DecalsElement>
        get() = patterns.map { DecalsElement(it.patternId, it.text) }

    fun deepCopy(): SceneDecalsInfo =
        SceneDecalsInfo(type, startTime, endTime, duration, materialInfo, patterns.map { it.copy() })
}
