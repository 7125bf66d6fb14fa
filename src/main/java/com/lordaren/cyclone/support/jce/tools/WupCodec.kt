package com.lordaren.cyclone.support.jce.tools

import com.qq.taf.jce.JceStruct
import com.tencent.wns.util.WupTool

/**
 * A JCE struct to and from its bytes (UTF-8 strings), for the JCE module request converters;
 * WupTool does the work.
 */
object WupCodec {

    @JvmStatic
    fun encode(struct: JceStruct): ByteArray = WupTool.encode(struct)

    /**
     * Null when the bytes don't read as that struct.
     */
    @JvmStatic
    fun <T : JceStruct> decode(type: Class<T>, data: ByteArray): T? {
        return try {
            WupTool.decode(type, data)
        } catch (e: Exception) {
            null
        }
    }
}
