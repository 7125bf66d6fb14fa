package com.tencent.blackkey.common.utils

import java.io.File

object MD5 {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes; null gives "".
     */
    @JvmStatic
    fun toMD5(text: String?): String =
        if (text == null) "" else StringHashUtil.toHexString(StringHashUtil.md5(text.toByteArray()))

    /** Lower-case hex MD5 of the file's bytes. */
    @JvmStatic
    fun getFileMd5(file: File): String = file.inputStream().buffered().use {
        StringHashUtil.toHexString(StringHashUtil.md5(it, Int.MAX_VALUE))
    }
}
