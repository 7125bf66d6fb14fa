/*
 * Wraps a video material as a GL resource. The decoder is created and prepared on construction and
 * draws frames into the given texture. Each GL update seeks it to the requested position and
 * passes the transform, texture and size to the visitor. GL release frees only the texture, and
 * onRelease frees the decoder.
 */
package com.tencent.intoo.story.effect.resources

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.codec.VideoFrameProvider
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.story.config.MaterialInfo
import kotlin.math.max

class VideoCache(
    material : MaterialInfo,
    val texture: Texture,
    errorListener: VideoFrameProvider.OnErrorListener
) : ResourceCache(material, true) {

    private val decoder = VideoFrameProvider(material.path, texture.id, errorListener).apply {
        prepare()
    }

    val isValid: Boolean
        get() = decoder.isValid

    override fun onGlInit() {
        if (ResourceCacheKt.isDebug()) LogUtil.d("ResourceCache", "VideoCache onGlInit >>> ${material.path}")
    }

    override fun onGlUpdate(
        positionTimeMs: Long,
        visitor: ResourceVisitor
    ) {
        if (!decoder.isValid) {
            return
        }
        // The visitor is not called until the decoder reports a frame size.
        val size = decoder.size ?: return
        // Negative positions are clamped, so -40 ms is decoded as 0 ms.
        val posMs = max(0L, positionTimeMs)
        decoder.update(posMs)
        visitor.accept(
            decoder.surfaceTextureTransform,
            texture,
            size,
            isMutable
        )
    }

    override fun onGlRelease() {
        if (ResourceCacheKt.isDebug()) LogUtil.d("ResourceCache", "onGlRelease ${material.path}")
        texture.release()
    }

    override fun onRelease() {
        decoder.release()
    }
}
