/*
 * Exception for a failed module request; its message is formatted once at construction, with rid 0
 * when the request args or id are absent.
 */
package com.tencent.qqmusic.framework.network

import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.RequestArgs

open class ModuleRequestException(val response: ModuleResp?, val responseCode: Int, val requestArgs: RequestArgs? = null) :
    Exception(String.format("(code=%d,response=%s,cgi=%s,module=%s,rid=%d)", responseCode, response, requestArgs?.cgi, requestArgs?.moduleArgs, requestArgs?.requestId ?: 0)) {

    override fun toString(): String {
        // The constructor passes a formatted string as the message, so it is non-null here.
        return message!!
    }
}
