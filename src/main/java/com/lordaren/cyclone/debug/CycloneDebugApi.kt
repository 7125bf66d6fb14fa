/*
 * Debug hooks: one gives every IPv6 test entry score 20 and puts it into CgiDnsManager, the other
 * clears that cache.
 */
package com.lordaren.cyclone.debug

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.lordaren.cyclone.statics.IPv6TestIp

class CycloneDebugApi {

    fun addTestIPv6() {
        IPv6TestIp.get().forEach {
            val info = it.value
            info.score = 20
            CgiDnsManager.setIp(it.key, info)
        }
    }

    fun removeTestIPv6() {
        CgiDnsManager.clearCache(false)
    }

}
