/*
 * Turns a serialized MusicwRsp into a ModuleResp. The top-level code, timestamp, message and popup
 * are copied over, then each non-null downstream becomes a ModuleItem under its key. Item payloads
 * stay as raw data and are decoded later by the converter's item converter.
 */
package com.lordaren.cyclone.support.jce.converter

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter
import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.lordaren.cyclone.support.jce.musicw.MusicwRsp
import com.lordaren.cyclone.support.jce.tools.WupCodec

class JceResponseConverter : MResponseConverter {
    override fun parse(byteData: ByteArray, converter: MRConverter): ModuleResp? {
        // A body that WupCodec cannot decode yields null rather than an empty response.
        val musicwRsp = WupCodec.decode(MusicwRsp::class.java, byteData) ?: return null
        val result = ModuleResp.create()
        result.code = musicwRsp.code
        result.timestamp = musicwRsp.ts
        result.msg = musicwRsp.msg
        // The popup field is carried in subCode, both here and for each item.
        result.subCode = musicwRsp.popup

        val downstreams = musicwRsp.downstreams
        // With no downstream map, the response has no items but keeps its header fields.
        if (downstreams != null) {
            for ((key, item) in downstreams) {
                if (item == null) continue

                val moduleItem = ModuleResp.ModuleItem.create(converter.respItemParcelable)
                    .setConverter(converter.respItemConverter)
                moduleItem.code = item.code
                moduleItem.msg = item.msg
                moduleItem.subCode = item.popup
                moduleItem.setValue(item.data)
                result.addItem(key, moduleItem)
            }
        }
        return result
    }
}
