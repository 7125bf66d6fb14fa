package com.tencent.intoo.story.effect.resources

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size

/** A texture and the size of the picture in it. */
data class TextureResource(val texture: Texture, val size: Size) {
    val ratio: Float get() = if (size.height == 0) 0f else size.width.toFloat() / size.height

    fun isValid(): Boolean = size.width > 0 && size.height > 0
}

/**
 * When a material is on screen in the timeline (startTimeMs to endTimeMs) and how long after the
 * start it begins to play (offsetMs).
 */
data class MaterialPeriod(val startTimeMs: Long, val endTimeMs: Long, val offsetMs: Long)
