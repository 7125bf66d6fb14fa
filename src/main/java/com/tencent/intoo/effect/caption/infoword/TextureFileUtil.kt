/*
 * Caches rendered text textures on external cache storage. Saving writes a PNG and a
 * Java-serialized TextureBitmapInfo into one subdirectory under mv_Texture. Lookup finds that
 * subdirectory by name, decodes the PNG and deserializes the info to rebuild a TextureInfo, using
 * an ObjectInputStream that rejects classes outside a small allow-list. The companion resolves the
 * cache root from the application context and can delete the whole mv_Texture tree recursively.
 */
package com.tencent.intoo.effect.caption.infoword

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.tencent.intoo.story.app.AppContextHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass

class TextureFileUtil {

    private val TAG = "TextureFileUtil"

    // Each texture gets its own directory named by bitName, holding "<bitName>.png" and the serialized info "<bitName>".
    fun saveTextureInfo(bitmapInfo: TextTextureUtil.TextureBitmapInfo, bm: Bitmap, bitName: String): String? {
        val cacheDir = getCacheDir()
        if (cacheDir.isNullOrEmpty()) {
            return null
        }
        val fileDir = File(cacheDir, FILE_PATH)
        try {
            if (!fileDir.exists()) {
                fileDir.mkdir()
            }
            val dir = File( fileDir.path, bitName)
            if (!dir.exists()) {
                dir.mkdir()
            }
            // The info file is written only when the PNG was written. The PNG path is returned
            // even if writing the info fails, because saveBitmapInfo only logs its errors; a later
            // lookup of that name then returns null.
            val bmPath = saveBitmap(bm, dir.path, bitName)
            bmPath?.let {
                saveBitmapInfo(bitmapInfo, dir.path, bitName)
            }
            return bmPath
        } catch (e: FileNotFoundException) {
            Log.i(TAG, "create mv_Texture error:$e")
            return null
        }
    }

    fun getTextureInfoFromLocal(hashCode: String): TextTextureUtil.TextureInfo? {
        val fileDir = File(getCacheDir(), FILE_PATH)
        if (!fileDir.exists()) {
            return null
        }
        // Scans the entries for one whose name equals hashCode and returns on the first match.
        fileDir.listFiles().forEach {
            if (it.name == hashCode) {
                val bmPath = "${it.path}/${it.name}.png"
                val bmInfoPath = "${it.path}/${it.name}"
                // This return leaves the whole function, so a missing or undecodable PNG yields
                // null at once.
                val bitmap = getBitmapLocal(bmPath) ?: return null
                // Width and height come from the decoded bitmap rather than from the stored info.
                getBitmapInfo(bmInfoPath)?.let { bmInfo ->
                    return TextTextureUtil.TextureInfo(bmPath, bitmap, bmInfo.heightArray, bmInfo.worldArray, bmInfo.textArray, bitmap.width, bitmap.height)
                }
            }
        }
        return null
    }

    private fun saveBitmap(bitmap: Bitmap, path: String, bitName: String): String? {
        val f = File(path, "$bitName.png")
        if (f.exists()) {
            f.delete()
        }
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(f)
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "saveBitmap FileNotFoundException $e")
            return null
        } catch (e: IOException) {
            Log.e(TAG, "saveBitmap IOException $e")
            return null
        } finally {
            // Runs on success and after either caught error, so the stream is closed before any
            // return.
            closeOutStream(out)
        }
        return f.path
    }

    private fun closeOutStream(out: FileOutputStream?) {
        try {
            out?.flush()
            out?.close()
        } catch (e: IOException) {
            Log.e(TAG, "saveBitmap close outStream error $e")
        }
    }

    private fun saveBitmapInfo(bmInfo: TextTextureUtil.TextureBitmapInfo, path: String, bmInfoName: String) {
        val f = File(path, bmInfoName)
        if (f.exists()) {
            f.delete()
        }
        var out: FileOutputStream? = null
        var objOut: ObjectOutputStream? = null
        try {
            out = FileOutputStream(f)
            objOut = ObjectOutputStream(out)
            // Uses Java serialization, so TextureBitmapInfo must be Serializable. Otherwise
            // writeObject throws NotSerializableException, an IOException that is logged here.
            objOut.writeObject(bmInfo)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "saveBitmapInfo FileNotFoundException $e")
        } catch (e: IOException) {
            Log.e(TAG, "saveBitmapInfo IOException $e")
        } finally {
            closeInfoStreams(out, objOut)
        }
    }

    private fun closeInfoStreams(out: FileOutputStream?, objOut: ObjectOutputStream?) {
        try {
            out?.flush()
            out?.close()
            objOut?.flush()
            objOut?.close()
        } catch (e: IOException) {
            Log.e(TAG, "saveBitmapInfo close outStream error $e")
        }
    }

    private fun getBitmapLocal(path: String): Bitmap? {
        val bmPath = File(path)
        if (!bmPath.exists()) {
            return null
        }
        // decodeFile returns null when the file is not a decodable image, so callers get null for
        // both absent and unreadable files.
        return BitmapFactory.decodeFile(path)
    }

    private fun getBitmapInfo(path: String?): TextTextureUtil.TextureBitmapInfo? {
        if (path == null) {
            return null
        }
        val bmInfoPath = File(path)
        var inStream: FileInputStream? = null
        var inObjStream: ObjectInputStream? = null
        try {
            inStream = FileInputStream(bmInfoPath)
            // Overriding resolveClass checks every class descriptor in the stream before it is
            // loaded.
            inObjStream = object : ObjectInputStream(inStream) {
                override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                    if (!isAllowedInfoClass(desc.name)) {
                        // InvalidClassException is an IOException, so a rejected class ends in the
                        // catch below and the method returns null.
                        throw InvalidClassException(desc.name, "Unexpected class in texture info")
                    }
                    return super.resolveClass(desc)
                }
            }
            val bmInfo = inObjStream.readObject() as TextTextureUtil.TextureBitmapInfo
            return bmInfo
        } catch (e: IOException) {
            Log.e(TAG, "getBitmapInfo error $e")
            return null
        } finally {
            closeInputStreams(inStream, inObjStream)
        }
    }

    /**
     * Array descriptors are reduced to their element type first. "[I" becomes "I" of length 1 and
     * passes as a primitive array. "[Ljava.lang.String;" becomes "java.lang.String" and passes
     * because it has no further dot after "java.lang.". "java.lang.reflect.Proxy" fails because
     * indexOf finds the dot after "reflect". Besides these, only TextureBitmapInfo's own class
     * name and ArrayList are accepted.
     */
    private fun isAllowedInfoClass(className: String): Boolean {
        var name = className
        if (name.startsWith("[")) {
            name = name.trimStart('[')
            if (name.length == 1) {
                return true
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length - 1)
            }
        }
        return name == TextTextureUtil.TextureBitmapInfo::class.java.name ||
                name == "java.util.ArrayList" ||
                (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length) < 0)
    }

    private fun closeInputStreams(inStream: FileInputStream?, inObjStream: ObjectInputStream?) {
        try {
            inStream?.close()
            inObjStream?.close()
        } catch (e: IOException) {
            Log.e(TAG, "getBitmapInfo close error $e")
        }
    }

    companion object {

        const val FILE_PATH = "mv_Texture"

        fun getCacheDir(): String? {
            val context: Context = AppContextHolder.getAppContext()
            // externalCacheDir is null when external storage is unavailable, and then null is
            // returned.
            return context.externalCacheDir?.toString()
        }

        /**
         * Returns false when mv_Texture does not exist; otherwise returns whether the root
         * directory itself was removed.
         */
        fun deleteTextureFile(): Boolean {
            val fileDir = File(getCacheDir(), FILE_PATH)
            if (fileDir.exists()) {
                val path = fileDir.path
                return deleteFileAndDir(path)
            }
            return false
        }

        private fun deleteFileAndDir(path: String): Boolean {
            val file = File(path)
            return deleteFileAndDir(file)
        }

        /**
         * Recursive depth-first delete. The children's results are ignored, so if any child
         * remains the final directory delete fails and false is returned. An existing entry that
         * is neither a file nor a directory also gives false.
         */
        private fun deleteFileAndDir(file: File): Boolean {
            if (!file.exists()) {
                return true
            }
            if (file.isFile) {
                return file.delete()
            }
            if (file.isDirectory) {
                val child = file.listFiles()
                if (child == null || child.isEmpty()) {
                    return file.delete()
                }
                for (item in child) {
                    deleteFileAndDir(item.absolutePath)
                }
                return file.delete()
            }
            return false
        }
    }
}
