package com.tencent.blackkey.utils.image

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object BitmapUtils {

    /** Writes the bitmap to the file as JPEG. */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /** The bytes the bitmap's pixels take in memory. */
    @JvmStatic
    fun getBitmapSize(bitmap: Bitmap): Long = bitmap.byteCount.toLong()

    /**
     * Scales the bitmap down by halves until its pixels (and its JPEG at quality) take less
     * than maxBytes.
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int, quality: Int): Bitmap {
        var result = bitmap
        while (result.width > 1 && result.height > 1 &&
            (getBitmapSize(result) >= maxBytes || jpegSize(result, quality) >= maxBytes)) {
            result = Bitmap.createScaledBitmap(result, result.width / 2, result.height / 2, true)
        }
        return result
    }

    private fun jpegSize(bitmap: Bitmap, quality: Int): Int {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.size()
    }
}
