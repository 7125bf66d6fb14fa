package com.tencent.intoo.story.effect.processor.transform.loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size

/**
 * Decodes picture files, turned upright by their EXIF orientation, sampled down to fit
 * maxWidth x maxHeight (0 is no limit) and, with flipY, upside down for GL.
 */
class DiskLoader @JvmOverloads constructor(
    private val maxWidth: Int = 2048,
    private val maxHeight: Int = 2048,
    private val flipY: Boolean = false
) {
    /** Throws IllegalArgumentException when the file can't be decoded. */
    fun load(path: String): Bitmap = loadBitmap(path)
        ?: throw IllegalArgumentException("can not load $path to bitmap")

    fun loadBitmap(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = SampleSizeCalculator.calculateSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight)
            options.inJustDecodeBounds = false
        }
        val decoded = BitmapFactory.decodeFile(path, options)
        if (decoded == null) {
            LogUtil.w("DiskLoader", "can not decode $path")
            return null
        }
        val upright = applyScaleAndRotationTo(decoded, 1f, rotationDegreeOfImage(path))
        return if (flipY) {
            Bitmap.createBitmap(upright, 0, 0, upright.width, upright.height, Matrix().apply { postScale(1f, -1f) }, false)
        } else {
            upright
        }
    }

    /** Uploads the picture into the texture; returns its size, or null when it can't be decoded. */
    fun loadTexture(texture: Texture, path: String): Size? {
        val bitmap = loadBitmap(path) ?: return null
        texture.upload(bitmap)
        return Size(bitmap.width, bitmap.height)
    }
}
