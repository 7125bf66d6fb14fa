package com.tencent.blackkey.common.utils

object MD5 {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes; null gives "".
     */
    @JvmStatic
    fun toMD5(text: String?): String =
        if (text == null) "" else StringHashUtil.toHexString(StringHashUtil.md5(text.toByteArray()))
}
