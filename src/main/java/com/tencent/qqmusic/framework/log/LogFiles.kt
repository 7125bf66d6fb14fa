/*
 * Locates the app's log directories and packs or splits log files. Both path helpers prefer the
 * app-specific external files directory and fall back to internal storage. zip opens one archive
 * and passes each source path to addToZip, which writes files as entries and recurses into
 * directories with a growing entry prefix. splitFile streams a file into fixed-size numbered parts
 * and reports them through the callback once all parts are written.
 */
package com.tencent.qqmusic.framework.log

import android.text.TextUtils
import com.tencent.blackkey.common.utils.combinePaths
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import com.lordaren.device.common.io.IoUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object LogFiles {

    @JvmStatic
    fun getLogPath(): String {
        // getExternalFilesDir can return null when shared storage is unavailable, hence the
        // filesDir fallback.
        val base = MusicApplication.get().getExternalFilesDir(null)?.absolutePath
            ?: MusicApplication.get().filesDir.absolutePath
        return combinePaths(base, "Logs")
    }

    @JvmStatic
    fun getTempLogPath(): String {
        val base = MusicApplication.get().getExternalFilesDir(null)?.absolutePath
            ?: MusicApplication.get().filesDir.absolutePath
        return combinePaths(base, "tempLog")
    }

    @JvmStatic
    fun zip(srcFiles: ArrayList<String>, dest: File): Boolean {
        if (srcFiles.isEmpty()) {
            return false
        }

        var result = false
        var zipOutputStream: ZipOutputStream? = null
        try {
            // One 4 KB buffer is shared by every file and every nested addToZip call, so it is not
            // reallocated per entry.
            val bytes = ByteArray(4096)
            zipOutputStream = ZipOutputStream(BufferedOutputStream(FileOutputStream(dest, false)))
            for (srcFile in srcFiles) {
                // A failure on one source is logged and skipped, so the result can still be true
                // when some inputs were missing or unreadable.
                try {
                    addToZip(zipOutputStream, File(srcFile), null, bytes)
                } catch (th: Throwable) {
                    Logger.error("Log", "zip", th)
                }
            }
            zipOutputStream.flush()
            zipOutputStream.closeEntry()
            zipOutputStream.close()
            // Reached only when creating, flushing and closing the archive all succeed; an
            // IOException in any of them leaves result false.
            result = true
        } catch (e: IOException) {
        } finally {
            IoUtils.closeQuietly(zipOutputStream)
        }
        return result
    }

    @JvmStatic
    @Throws(IOException::class)
    fun addToZip(zipOutputStream: ZipOutputStream?, src: File?, zipPath: String?, bytes: ByteArray) {
        if (zipOutputStream == null || src == null) throw IOException("I/O Object got NullPointerException")
        if (!src.exists()) throw FileNotFoundException("Target File is missing")
        var inputStream: BufferedInputStream? = null
        // Entry names nest by directory: zipping a directory "Logs" that holds "a.log" gives the
        // entry "Logs/a.log", while a top-level file keeps just its own name.
        val entry = if (TextUtils.isEmpty(zipPath)) src.name else zipPath + File.separator + src.name
        if (src.isFile) {
            try {
                inputStream = BufferedInputStream(FileInputStream(src))
                zipOutputStream.putNextEntry(ZipEntry(entry))
                while (true) {
                    val read = inputStream.read(bytes, 0, bytes.size)
                    if (read != -1) {
                        zipOutputStream.write(bytes, 0, read)
                    }
                    if (read == -1) {
                        break
                    }
                }
                IoUtils.closeQuietly(inputStream)
                return
            } catch (e: IOException) {
                IoUtils.closeQuietly(inputStream)
                throw e
            }
        }
        // Empty directories add no entry, because only files create entries.
        if (src.isDirectory) {
            val listFiles = src.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    addToZip(zipOutputStream, file, entry, bytes)
                }
            }
        }
    }

    // Splits the file into parts of unitSize megabytes, named "<name>-<index>" inside targetFileDirPath.
    @JvmStatic
    fun splitFile(
        fileAbsolutePath: String,
        unitSize: Int,
        targetFileDirPath: String,
        splitFileResult: SplitFileCallback
    ) {
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            return
        }
        // Worked example: unitSize 2 gives 2097152 bytes; a 5.5 MB file then needs 3 parts, and
        // the last part holds 1.5 MB.
        val fileUnitSize = unitSize * 1024 * 1024
        val totalSize = file.length()

        val totalCount =
            if (totalSize % fileUnitSize == 0L) (totalSize / fileUnitSize).toInt() else (totalSize / fileUnitSize).toInt() + 1
        var fileInput: InputStream? = null
        var input: BufferedInputStream? = null
        var out: BufferedOutputStream? = null
        try {
            fileInput = FileInputStream(file)
            input = BufferedInputStream(fileInput)
            val splitPathList = ArrayList<File>()
            var byteCount: Int
            val byteArray = ByteArray(1024 * 1024)
            for (index in 0 until totalCount) {
                val childPath = targetFileDirPath + File.separator + file.name + "-" + index
                splitPathList.add(File(childPath))
                out = BufferedOutputStream(FileOutputStream(childPath))
                var count = 0
                // Each 1 MB read adds to count, and the part ends once count reaches fileUnitSize.
                // With full reads, each part therefore gets exactly unitSize MB, and the final
                // part stops at the end of input.
                while (input.read(byteArray).also { byteCount = it } != -1) {
                    out.write(byteArray, 0, byteCount)
                    out.flush()
                    count += byteCount
                    if (count >= fileUnitSize) {
                        break
                    }
                }
                out.close()
            }
            // The callback runs only if every part was written. On an exception, the parts already
            // created stay on disk and no callback fires.
            splitFileResult.onSplit(splitPathList)
            input.close()
            fileInput.close()
        } catch (e: FileNotFoundException) {
            Logger.error("LOG", "[split]file not found, e[%s]", e)
        } catch (e: IOException) {
            Logger.error("LOG", "[split]catch io e[%s]", e)
        } finally {
            // Closes the streams again quietly, covering the paths where an exception skipped the
            // explicit close calls above.
            IoUtils.closeQuietly(fileInput)
            IoUtils.closeQuietly(input)
            IoUtils.closeQuietly(out)
        }
    }
}
