/*
 * Packs a module request into one MusicwReq and serializes it to bytes. The common parameters
 * become its comm map, and each request item whose param is a JceStruct becomes an Upstream under
 * the same key.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.lordaren.cyclone.support.jce.musicw.MusicwReq
import com.lordaren.cyclone.support.jce.musicw.Upstream
import com.lordaren.cyclone.support.jce.tools.WupCodec

class JceRequestConverter : MRequestConverter {
    override fun pack(moduleRequestArgs: ModuleRequestArgs, commonParams: Map<String, String>): ByteArray {
        val musicwReq = MusicwReq()

        musicwReq.comm = HashMap()
        commonParams.forEach { (key, value) ->
            musicwReq.comm[key] = value
        }

        musicwReq.upstreams = HashMap()
        moduleRequestArgs.items.forEach { (key, value) ->
            val param = value.param
            // Items with any other param type are skipped without notice, so they are absent from
            // the packed request.
            if (param is JceStruct) {
                musicwReq.upstreams[key] = Upstream().apply {
                    service = value.module
                    method = value.method
                    // The param is encoded on its own with WupCodec, so the upstream carries
                    // nested bytes rather than the struct itself.
                    this.param = WupCodec.encode(param)
                }
            }
        }

        return musicwReq.toByteArray()
    }
}
