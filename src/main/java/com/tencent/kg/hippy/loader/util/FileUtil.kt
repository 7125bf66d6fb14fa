/*
 * Reads files, streams and asset files into text, clears a directory tree and sums file sizes. The
 * file and asset readers open a stream and pass it to readString(InputStream), which sizes its
 * buffer by available() and returns null on any failure. deleteDirectory and calDirSize recurse
 * through listFiles.
 */
package com.tencent.kg.hippy.loader.util

import android.content.Context
import android.util.Log
import com.tencent.component.utils.LogUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class FileUtil {
    companion object {
        val TAG = "FileUtil"
        /**
         * 读取文件
         */
        fun readString(f: File): String? {
            // A missing file, or one that cannot be opened, yields null rather than an exception.
            if (!f.exists()) {
                return null
            }

            var `is`: InputStream?
            try {
                `is` = BufferedInputStream(FileInputStream(f))
            } catch (e: FileNotFoundException) {
                return null
            }

            // The InputStream overload reads the stream in one pass; close failures are only
            // logged and do not change the returned text.
            val ret = readString(`is`)
            try {
                `is`.close()
            } catch (e: IOException) {
                Log.e(TAG, "read error", e)
            } finally {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    Log.e(TAG, "close error", e)
                }
            }

            return ret
        }

        fun readString(`is`: InputStream?): String? {
            if (`is` == null) {
                return null
            }

            var buffers: ByteArray? = null
            try {
                // Reads until a buffer sized by available() is full; a null stream, a failed read
                // or an early end gives null.
                buffers = ByteArray(`is`.available())
                var total = 0
                while (total < buffers.size) {
                    val n = `is`.read(buffers, total, buffers.size - total)
                    if (n < 0) break
                    total += n
                }
                if (total < buffers.size) buffers = null
            } catch (e: Exception) {
                Log.e(TAG, "read error", e)
                buffers = null
            }

            // Besides a failed read, a zero-length result and content whose first byte is 0xFF
            // also give null, so an empty file returns null rather than an empty string.
            if (buffers == null || buffers.isEmpty() || buffers[0] == (-1).toByte()) {
                Log.d(TAG, "read fail")
                return null
            }

            var ret: String?
            try {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8; if building the string
                // runs out of memory, null is returned instead.
                ret = String(buffers)
            } catch (e: OutOfMemoryError) {
                Log.e(TAG, "readString:OutOfMemoryError", e)
                ret = null
            }

            return ret

        }
        /**
         * 删除目录下的文件以及子目录
         * @param   path 目录的文件路径
         * @return  删除成功返回true，否则返回false
         */
        fun deleteDirectory(path: String): Boolean {
            var flag = false
            val dirFile = File(path)
            // A missing path counts as already deleted; a plain file or an unlistable directory
            // returns false.
            if (!dirFile.exists()) {
                return true
            }
            if (!dirFile.isDirectory) {
                return false
            }
            flag = true
            val files = dirFile.listFiles() ?: return false
            //遍历删除文件夹下的所有文件(包括子目录)
            for (file in files) {
                if (file.isFile) {
                    //删除子文件
                    flag = file.delete()
                    if (!flag) break
                } else if (file.isDirectory) {
                    //删除子目录
                    flag = deleteDirectory(file.absolutePath)
                    // The emptied subdirectory is then removed, but flag reflects only whether its
                    // contents were deleted.
                    file.delete()
                    if (!flag) break
                }
            }

            LogUtil.d(TAG, "deleteDirectory:$path")
            LogUtil.d(TAG, "result:$flag")

            // An existing empty directory returns true.
            return flag
        }
        /**
         * 读取文件夹大小，包括子文件夹以及内部文件
         */
        fun calDirSize(f: File): Long {
            var size: Long = 0
            if (!f.exists()) {
                return size
            }

            // Sizes add up recursively: a directory with files of 10 and 20 bytes and a
            // subdirectory holding a 5-byte file gives 35. Missing paths and unlistable
            // directories count as 0.
            if (f.isFile) { //如果是文件，则直接返回其大小
                size = f.length()
            } else if (f.isDirectory) { //如果是目录，则遍历所有子节点
                val fList = f.listFiles()?:return size

                for (file in fList) {
                    //递归计算
                    size += calDirSize(file)
                }
            }

            return size
        }

        /**
         * 从assets中读取文本文件
         */
        fun readStringFromAsset(context: Context, pAssetFilePath: String): String? {
            var stream: InputStream? = null
            try {
                // An IOException from open or read is logged and yields null.
                stream = context.assets.open(pAssetFilePath)
                val jsStub = readString(stream)
                stream!!.close()
                return jsStub
            } catch (e: IOException) {
                LogUtil.e(TAG, "1st try:", e)
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    LogUtil.e(TAG, "2nd:", e)
                }
            }

            return null
        }
    }
}
