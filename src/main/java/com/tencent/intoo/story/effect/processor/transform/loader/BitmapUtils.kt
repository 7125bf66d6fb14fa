/*
 * Reads an image file's EXIF orientation as a rotation in degrees, and applies a rotation plus a
 * uniform scale to a bitmap in one matrix transform.
 */
package com.tencent.intoo.story.effect.processor.transform.loader

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.tencent.component.utils.LogUtil
import java.io.IOException

private const val MAX_DECODE_LENGTH = 2048
private const val TAG = "DiskLoader"
private const val DEBUG = false

internal fun applyScaleAndRotationTo(bitmap: Bitmap, scaleRatio: Float, rotation: Int): Bitmap {
    var retBitmap = bitmap
    // Returns the same instance when there is nothing to do; otherwise returns a new filtered
    // bitmap. Rotation is applied before scaling, so a 100x50 bitmap rotated 90 with scale 0.5
    // becomes 25x50.
    if (rotation != 0 || scaleRatio != 1.0f) {
        val w = retBitmap.width
        val h = retBitmap.height
        val mtx = Matrix()
        mtx.postRotate(rotation.toFloat())
        mtx.postScale(scaleRatio, scaleRatio)
        retBitmap = Bitmap.createBitmap(retBitmap, 0, 0, w, h, mtx, true)
    }
    return retBitmap
}

internal fun rotationDegreeOfImage(imageFilePath: String): Int {
    // 0: default, 6: rotate 90 degree, 3: rotate 180 degree, 8: rotate 270 degree
    var degree = 0
    try {
        val exitInterface = ExifInterface(imageFilePath)
        val orientation = exitInterface.getAttributeInt(
            "Orientation", -1)
        // Only the three pure rotation values are mapped. Flipped or transposed orientations and a
        // missing tag (-1) leave the degree at 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
        }
    } catch (e: IOException) {
        LogUtil.w(TAG, "cannot get rotation degree of image $imageFilePath", e)
    }
    return degree
}
