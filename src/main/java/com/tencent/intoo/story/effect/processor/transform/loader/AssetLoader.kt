/*
 * Decodes an app asset into a bitmap, optionally downsampled to fit a width and height limit,
 * uploads it into a texture and returns the decoded size. The asset is opened twice: a bounds-only
 * pass reads the dimensions to compute inSampleSize, then a full decode uses that sample size.
 */
package com.tencent.intoo.story.effect.processor.transform.loader

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import java.io.File

class AssetLoader(private val assetManager: AssetManager,
                  private val maxWidth: Int = 2048,
                  private val maxHeight: Int = 2048) {
    fun load(toTexture: Texture, assetPath: String): Size {
        val options = BitmapFactory.Options()
        // When both limits are zero or below, the bounds pass is skipped and inSampleSize keeps
        // its default, so the asset decodes at full size.
        if (maxWidth > 0 || maxHeight > 0) {
            assetManager.open(assetPath).use { inputStream ->
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, options)
                options.inSampleSize = SampleSizeCalculator.calculateSampleSize(options.outWidth, options.outHeight,
                    maxWidth, maxHeight)
            }
        }
        options.inJustDecodeBounds = false
        // A fresh stream is opened because the bounds pass has already consumed the first one.
        assetManager.open(assetPath).use { inputStream ->
            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            if (bitmap == null) {
                val msg = "can not load asset:$assetPath to bitmap, exist: ${File(assetPath).exists()}"
                LogUtil.i("AssetLoader", msg, IllegalArgumentException(msg))
                throw IllegalArgumentException(msg)
            }
            toTexture.upload(bitmap)
            // The size is that of the sampled bitmap, not the asset's original dimensions.
            return Size(bitmap.width, bitmap.height)
        }
    }
}
