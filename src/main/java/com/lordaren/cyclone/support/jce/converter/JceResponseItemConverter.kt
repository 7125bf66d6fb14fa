/*
 * Decodes one module item's raw bytes into a new instance of the requested JceStruct class. It
 * returns null whenever the data, the class or the decode does not fit.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.lordaren.cyclone.CycloneLog

class JceResponseItemConverter : AnyItemConverter {
    override fun <R> parse(data: Any, classOfR: Class<R>): R? {
        if (data !is ByteArray) return null
        if (data.size == 0) return null
        // Non-byte data, empty data and non-JceStruct target classes return null before any
        // reflection is attempted.
        if (!JceStruct::class.java.isAssignableFrom(classOfR)) return null

        return try {
            // newInstance needs an accessible no-argument constructor; its failures, like read
            // errors, are logged and turned into null.
            val convert = classOfR.newInstance()
            if (convert !is JceStruct) {
                null
            } else {
                val jce = JceInputStream(data)
                // Strings in the payload are read as UTF-8.
                jce.setServerEncoding("UTF-8")
                convert.readFrom(jce)
                convert as R
            }
        } catch (e: Exception) {
            CycloneLog.error(TAG, "[parse] err", e)
            null
        }
    }

    companion object {
        private const val TAG = "JceResponseItemConverter"
    }
}
