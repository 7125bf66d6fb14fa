package com.lordaren.cyclone.protocol

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager

/**
 * Sets the request stack up for the current network (CommonParamPacker runs it at the first
 * request and on every network change): the addresses for the CGI domains are fetched again.
 */
class ProtocolInitializer {
    fun init() {
        CgiDnsManager.request()
    }
}
