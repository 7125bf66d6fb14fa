/*
 * Uploads a drawable resource into a texture with Texture.loadResource and returns the width and
 * height from the destructured result, ignoring its first component.
 */
package com.tencent.intoo.story.effect.processor.transform.loader

import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size

class DrawableLoader(private val resources: Resources) {
    fun load(toTexture: Texture, @DrawableRes drawableId: Int): Size {
        val (_, width, height) = toTexture.loadResource(resources, drawableId)
        return Size(width, height)
    }
}
