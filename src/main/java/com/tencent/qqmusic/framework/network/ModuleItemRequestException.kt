/*
 * Wraps a failed module item request whose payload is a raw string instead of a parsed response,
 * so the parent receives null as its response.
 */
package com.tencent.qqmusic.framework.network

import com.tencent.qqmusicplayerprocess.network.RequestArgs

class ModuleItemRequestException(val data: String?, responseCode: Int, requestArgs: RequestArgs) :
    ModuleRequestException(null, responseCode, requestArgs) {

    /**
     * Shows data in place of the parent message, which was built with response=null.
     */
    override fun toString(): String =
        String.format("(code=%d,data=%s,cgi=%s,module=%s,rid=%d)", responseCode, data, requestArgs?.cgi, requestArgs?.moduleArgs, requestArgs?.requestId ?: 0)
}
