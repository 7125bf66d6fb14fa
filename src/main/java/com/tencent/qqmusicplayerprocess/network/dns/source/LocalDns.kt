/*
 * Resolves a host name through the system resolver and, on success, stores the address in
 * CgiDnsManager as a DomainInfo with source "local" and area "unknown", then reports positive
 * feedback for that IP. Because get returns null instead of throwing, fetchToUpdate changes
 * nothing when the host is null or resolution fails.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source

import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.lordaren.cyclone.CycloneLog
import java.net.InetAddress

/**
 * 本地系统 DNS 解析
 */
object LocalDns : DnsSourceLifecycle {
    private const val TAG = "LocalDns"

    /**
     * 通过 DNS 解析域名
     */
    fun get(domain: String): String? {
        try {
            val address = InetAddress.getByName(domain)
            if(address != null) {
                return address.hostAddress
            }
        } catch (ex: Throwable) {
            // Any failure, such as an unknown host, is logged and swallowed, so callers only ever
            // see null.
            CycloneLog.error(TAG, ex)
        }

        return null
    }

    /**
     * 主动触发DNS解析
     */
    fun fetchToUpdate(host: String?) {
        if(host == null) {
            return
        }

        val ip = get(host)
        if (ip != null) {
            val domainInfo = DomainInfo(ip)
                    .setArea("unknown")
                    .setSource("local")

            // 设置DomainInfo
            CgiDnsManager.setIp(host, domainInfo)
            CgiDnsManager.feedBack(true, ip)
        }
    }
}
