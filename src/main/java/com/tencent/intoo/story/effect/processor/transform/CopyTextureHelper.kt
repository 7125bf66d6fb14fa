package com.tencent.intoo.story.effect.processor.transform

import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.effect.filter.CropFilter

/**
 * Draws one texture into another, optionally cropped (fractions of the source), turned by a
 * multiple of 90 degrees and mirrored. Must be made and used on the GL thread.
 */
class CopyTextureHelper {
    private val frameBuffer = FrameBuffer()
    private val filter = CropFilter()

    fun copy(source: Texture, target: Texture, width: Int, height: Int) =
        copy(source, target, width, height, 0, 0f, 0f, 1f, 1f, false, false)

    fun copy(
        source: Texture, target: Texture, width: Int, height: Int, rotation: Int,
        xOffset: Float, yOffset: Float, cropWidth: Float, cropHeight: Float, flipX: Boolean, flipY: Boolean
    ) {
        filter.setInputTexture(source)
        filter.setCropSize(cropWidth, cropHeight)
        filter.setOffset(xOffset, yOffset)
        filter.setCropShape(rotation, flipX, flipY)
        frameBuffer.attachTexture(target, width, height)
        filter.draw()
        frameBuffer.unbind()
    }

    fun release() {
        frameBuffer.release()
        filter.release()
    }
}

/** The last frame of a section, kept to start the next section's transition from. */
class TransformScreenshot(val texture: Texture, val size: Size, val material: MaterialInfo) {
    fun release() = texture.release()
}
