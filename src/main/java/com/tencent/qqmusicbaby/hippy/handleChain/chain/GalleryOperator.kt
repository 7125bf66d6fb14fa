/*
 * Serves the "gallery" module of the Hippy bridge with two methods. cropImage decodes only a
 * rectangle of an image file, shrinks it if asked, writes it as PNG to a fixed cache file, and
 * reads that file back to return Base64 text. getAllImage queries the shared image store and
 * returns every image's file path, newest modified first. Both answer by resolving the promise; a
 * cropImage failure comes back as a resolved map with an "error" key, not a rejection.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.graphics.Bitmap
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.provider.MediaStore
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.log.Base64Codec
import com.tencent.qqmusic.framework.utils.file2Bytes
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import java.io.File
import java.io.FileOutputStream

class GalleryOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "gallery"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "cropImage" -> {
                if (params is HippyMap) {
                    var filePath: String = params.getString("image")
                    filePath = filePath.replace("http://media.example?storage=", "", false)
                    val leftTopX = params.getInt("leftTopX")
                    val leftTopY = params.getInt("leftTopY")
                    val rightBottomX = params.getInt("rightBottomX")
                    val rightBottomY = params.getInt("rightBottomY")
                    val scaleWidth = params.getInt("width")
                    val scaleHeight = params.getInt("height")
                    try {
                        val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(filePath, false)
                        // Rect takes left, top, right, bottom: corners (10,20) and (110,220)
                        // select a 100x200 region.
                        val rect = Rect(leftTopX, leftTopY, rightBottomX, rightBottomY)
                        var tempBitmap = bitmapRegionDecoder.decodeRegion(rect, null)
                        // Scaling only ever shrinks, and both sizes must lie strictly between zero
                        // and the region size: a 100x200 region with width 50 and height 300 stays
                        // at 100x200.
                        if (scaleWidth > 0
                            && scaleWidth < tempBitmap.width
                            && scaleHeight > 0
                            && scaleHeight < tempBitmap.height
                        ) {
                            tempBitmap = Bitmap.createScaledBitmap(tempBitmap, scaleWidth, scaleHeight, true)
                        }

                        // Each call writes to the same file name, so a later crop overwrites an
                        // earlier one. The content is PNG despite the ".temp" suffix.
                        val pngFilePath = MusicApplication.instance.getExternalFilesDir("cache")?.absolutePath + File.separator + "outputBitmap.temp"
                        // use closes the stream before the file is read back below, so every
                        // compressed byte is on disk by then.
                        FileOutputStream(File(pngFilePath)).use { fOutputStream ->
                            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream)
                        }
                        val map = HippyMap()
                        map.pushString("imageData", String(Base64Codec.encode(file2Bytes(File(pngFilePath)))))
                        callback.resolve(map)

                    } catch (e: Exception) {
                        val map = HippyMap()
                        map.pushString("error", "error: " + e.message)
                        callback.resolve(map)
                    }
                }
            }
            "getAllImage" -> {
                val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val mContentResolver = MusicApplication.instance.contentResolver

                val cursor =
                    mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc")
                val imageList = HippyArray()
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The DATA column holds each image's file path, which is what the list
                        // returns.
                        val image = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        imageList.pushString(image)
                    }
                    // A null cursor skips the loop, so the caller still gets an empty "imageList".
                    cursor.close()
                }
                val map = HippyMap()
                map.pushArray("imageList", imageList)
                callback.resolve(map)
            }
        }
    }
}
