package com.tencent.blackkey.common.utils

import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

object StringHashUtil {

    /**
     * A stable file-name-safe key for the text: its MD5 in hex.
     */
    @JvmStatic
    fun hash(text: String): String = toHexString(md5(text.toByteArray()))

    @JvmStatic
    fun md5(bytes: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(bytes)

    /**
     * MD5 of the stream's next length bytes (fewer if it ends first).
     */
    @JvmStatic
    @Throws(IOException::class)
    fun md5(input: InputStream, length: Int): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(8192)
        var left = length
        while (left > 0) {
            val read = input.read(buffer, 0, minOf(buffer.size, left))
            if (read < 0) break
            digest.update(buffer, 0, read)
            left -= read
        }
        return digest.digest()
    }

    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
