/*
 * Disk image helpers: one reads a file's EXIF orientation as rotation degrees, the other rotates
 * and uniformly scales a bitmap.
 */
package com.tencent.intoo.effect.loader

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.tencent.component.utils.LogUtil
import java.io.IOException

private const val TAG = "DiskLoader"
private const val DEBUG = false
private const val MAX_DECODE_LENGTH = 2048

/**
 * Only the three plain rotations map to degrees; a missing tag, flips and transposes give 0, as
 * does a logged IOException.
 */
private fun rotationDegreeOfImage(imageFilePath: String): Int {
    return try {
        when (ExifInterface(imageFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: IOException) {
        LogUtil.w(TAG, "cannot get rotation degree of image $imageFilePath", e)
        0
    }
}

/**
 * Returns the same bitmap when there is nothing to do; otherwise rotates, then scales, into a new
 * filtered bitmap.
 */
internal fun applyScaleAndRotationTo(bitmap: Bitmap, scaleRatio: Float, rotation: Int): Bitmap {
    return if (rotation != 0 || scaleRatio != 1f) {
        val w = bitmap.width
        val h = bitmap.height
        val matrix = Matrix().apply {
            postRotate(rotation.toFloat())
            postScale(scaleRatio, scaleRatio)
        }
        Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    } else {
        bitmap
    }
}
