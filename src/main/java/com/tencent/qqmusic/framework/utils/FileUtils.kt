/*
 * Reads a whole file into a byte array, logging any failure and returning an empty array instead
 * of throwing.
 */
package com.tencent.qqmusic.framework.utils

import com.tencent.blackkey.component.logging.Logger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

fun file2Bytes(file: File): ByteArray {
    if (!file.exists()) {
        // A missing file gives the same empty array as a failed read, so callers can't tell the
        // two cases apart.
        return ByteArray(0)
    }
    var inputStream: InputStream? = null
    return try {
        inputStream = BufferedInputStream(FileInputStream(file))
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        buffer
    } catch (e: Exception) {
        Logger.e("file2Bytes", e)
        ByteArray(0)
    } catch (e: Error) {
        Logger.e("file2Bytes", e)
        ByteArray(0)
    } finally {
        try {
            // Closing runs even after a failure; a close error is only logged and doesn't change
            // the returned array.
            inputStream?.close()
        } catch (e2: Exception) {
            Logger.e("file2Bytes", e2)
        }
    }
}
