package com.lordaren.cyclone.support.jce.tools

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceOutputStream
import com.qq.taf.jce.JceStruct

/**
 * A JCE struct to and from its bytes (UTF-8 strings), for the JCE module request converters.
 */
object WupCodec {

    @JvmStatic
    fun encode(struct: JceStruct): ByteArray {
        val out = JceOutputStream()
        out.setServerEncoding("UTF-8")
        struct.writeTo(out)
        return out.toByteArray()
    }

    /**
     * Null when the bytes don't read as that struct.
     */
    @JvmStatic
    fun <T : JceStruct> decode(type: Class<T>, data: ByteArray): T? {
        return try {
            val input = JceInputStream(data)
            input.setServerEncoding("UTF-8")
            type.newInstance().apply { readFrom(input) }
        } catch (e: Exception) {
            null
        }
    }
}
