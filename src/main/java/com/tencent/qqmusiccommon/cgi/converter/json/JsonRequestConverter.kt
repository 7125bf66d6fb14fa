/*
 * Packs module request arguments into a request body by delegating to RequestBodyBuilder.encode,
 * passing the replacement map along unchanged.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.body.RequestBodyBuilder

class JsonRequestConverter : MRequestConverter {
    override fun pack(moduleRequestArgs: ModuleRequestArgs, replaceParams: Map<String, String>): ByteArray {
        return RequestBodyBuilder.encode(moduleRequestArgs, replaceParams)
    }
}
