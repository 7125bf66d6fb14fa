/*
 * Loads a fixed list of image paths through a DiskLoader, using PreLoader to fetch the next path
 * ahead of time. Each bitmap it returns is uploaded to a texture, and its width and height are
 * returned.
 */
package com.tencent.intoo.story.effect.processor.transform.loader

import android.graphics.Bitmap
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size

class BitmapSequencePreLoader(keys: ArrayList<String>, diskLoader: DiskLoader)
    : PreLoader<String, Bitmap>(keys, object : ConcreteLoader<String, Bitmap> {
    override fun load(key: String): Bitmap {
        return diskLoader.load(key)
    }
}) {
    fun load(toTexture: Texture, path: String): Size {
        val bitmap = load(path)
        toTexture.upload(bitmap)
        return Size(bitmap.width, bitmap.height)
    }
}
