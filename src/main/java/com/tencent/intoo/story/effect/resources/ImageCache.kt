/*
 * Holds one bitmap for an image material, loaded from disk when the object is built, and hands it
 * to the visitor on each GL update as non-mutable. If the bitmap has been recycled, the next
 * update reloads it. After onRelease the reference is null, and updates do nothing.
 */
package com.tencent.intoo.story.effect.resources

import android.graphics.Bitmap
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader

internal class ImageCache(material: MaterialInfo, private val diskLoader: DiskLoader) :
    ResourceCache(material, isMutable = false) {
    private var bitmap: Bitmap? = diskLoader.loadBitmap(material.path)

    override fun onGlInit() {
        if (ResourceCacheKt.isDebug()) {
            LogUtil.d("ResourceCache", "ImageCache onGlInit >>> " + material.path)
        }
    }

    /**
     * Synchronized with onRelease, so a release cannot clear the bitmap between the recycled check
     * and the visitor call.
     */
    @Synchronized
    override fun onGlUpdate(positionTimeMs: Long, visitor: ResourceVisitor) {
        val bmp = bitmap ?: return
        if (bmp.isRecycled) {
            if (ResourceCacheKt.isDebug()) {
                LogUtil.d("ResourceCache", "reload ${material.path}")
            }
            bitmap = diskLoader.loadBitmap(material.path)
        }

        bitmap?.let {
            visitor.accept(it, isMutable)
        }
    }

    @Synchronized
    override fun onRelease() {
        if (ResourceCacheKt.isDebug()) {
            LogUtil.d("ResourceCache", "onGlRelease >>> " + material.path)
        }
        bitmap = null
    }

    override fun onGlRelease() {
    }
}
