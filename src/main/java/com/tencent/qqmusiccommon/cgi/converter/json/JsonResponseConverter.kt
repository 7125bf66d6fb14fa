/*
 * Parses raw response bytes into a ModuleResp by delegating to JsonRespParser with the given
 * converter; the result may be null.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter
import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.parser.JsonRespParser

class JsonResponseConverter : MResponseConverter {
    override fun parse(byteData: ByteArray, converter: MRConverter): ModuleResp? {
        return JsonRespParser.parse(byteData, converter)
    }
}
