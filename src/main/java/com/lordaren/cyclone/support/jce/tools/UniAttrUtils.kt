/*
 * Encodes JCE structs as a utf8 UniAttribute payload, either one struct under a single key or
 * several from a map, and strips a command's prefix up to its first dot.
 */
package com.lordaren.cyclone.support.jce.tools

import com.qq.jce.wup.UniAttribute
import com.qq.taf.jce.JceStruct

object UniAttrUtils {

    fun formatCmd(cmd: String): String {
        var realCmd = cmd

        cmd.let {
            // Only the first dot counts, so "a.b.c" gives "b.c"; with no dot the input is returned
            // as is.
            val index = it.indexOf(".")
            if (index >= 0) {
                realCmd = it.substring(index + 1, it.length)
            }
        }

        return realCmd
    }

    @Throws(Exception::class)
    fun packRequest(cmd: String, content: JceStruct): ByteArray {
        val uniAttribute = UniAttribute()
        uniAttribute.setEncodeName("utf8")
        uniAttribute.put(cmd, content)
        return uniAttribute.encode()
    }

    @Throws(Exception::class)
    fun packRequest(requests: Map<String, JceStruct>): ByteArray {
        val uniAttribute = UniAttribute()
        uniAttribute.setEncodeName("utf8")
        requests.forEach { (key, value) ->
            uniAttribute.put(key, value)
        }
        return uniAttribute.encode()
    }

}
