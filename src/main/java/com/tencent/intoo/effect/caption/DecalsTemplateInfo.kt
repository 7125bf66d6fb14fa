package com.tencent.intoo.effect.caption

import com.tencent.intoo.story.config.MaterialInfo

/** The editable captions of one scene, with the material and the time range they show in. */
class DecalsTemplateInfo(
    val index: Int,
    val materialInfo: MaterialInfo,
    val startTime: Long,
    val endTime: Long,
    val decalsElements: List<DecalsElement>
)
