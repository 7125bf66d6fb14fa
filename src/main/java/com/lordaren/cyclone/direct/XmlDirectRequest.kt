/*
 * Merges the common and content fields into one map and packs it as XML, with the optional custom
 * value, using the shared DirectRequest helpers. It returns the raw response text, or null on a
 * non-success code or an unread body.
 */
package com.lordaren.cyclone.direct

import com.tencent.qqmusicplayerprocess.network.params.XmlPacker

class XmlDirectRequest {

    fun request(args: DirectRequest.DrArgs, protocolArgs: ProtocolArgs): String? {
        val map = HashMap<String, String>().apply {
            putAll(protocolArgs.common)
            // Content is added after common, so on a duplicate name the content value wins.
            putAll(protocolArgs.content)
        }

        val content = XmlPacker.buildXml(protocolArgs.custom, map)
        val connection = DirectRequest.createConnection(args)
        DirectRequest.writeBody(connection, args, content)
        if (!DirectRequest.isSuccessCode(connection.responseCode)) return null

        val respContent = DirectRequest.readBody(connection, args) ?: return null
        return respContent
    }

    class ProtocolArgs(
        val common: Map<String, String>,
        val content: Map<String, String>,
        val custom: String? = null
    )

}
