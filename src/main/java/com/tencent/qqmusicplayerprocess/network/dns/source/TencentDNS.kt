/*
 * Resolves a domain to IP addresses with a plain HTTP query to a DNS server, and feeds the answers
 * into CgiDnsManager. fetch sends the query, keeps only the valid IPs from the first record, and
 * passes that list to its callback. Any missing or empty response gives null instead.
 * fetchToUpdate first returns the cached best entry from CgiDnsManager. Only when there is no
 * cached entry does it call fetch, store the first IPs, trigger fetchInetToUpdate and report the
 * new best entry.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source

import android.text.TextUtils
import com.tencent.qqmusic.module.common.function.Action1
import com.tencent.qqmusic.module.common.network.ip.IPValidator
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.util.ListUtils
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager

object TencentDNS : DnsSourceLifecycle {

    private const val DNS_SERVER_IP = "119.29.29.29"
    private const val BACKUP_DNS_IP = "182.254.116.117"
    private const val DNS_QUERY_URL_FORMAT = "http://%s/d?dn=%s&ttl=1"
    private val RECORD_SEPARATOR_REGEX = Regex(",")
    private val IP_SEPARATOR_REGEX = Regex(";")

    /**
     * This caps how many IPs from one answer fetchToUpdate stores; if the server returns three
     * valid IPs, only the first two reach setIp.
     */
    private const val MAX_HTTP_DNS_COUNT = 2

    fun fetch(domain: String, callback: Action1<List<String>?>) {
        val url = String.format(DNS_QUERY_URL_FORMAT, DNS_SERVER_IP, domain)
        // The query uses priority 0 and a timeout of 1000; there is no retry here, so a timeout
        // reaches the callback through whatever response the request layer delivers.
        MusicRequest.createNormalRequest(url)
            .setPriority(0)
            .setTimeout(1000)
            .send(object : OnResultListener.Stub() {
                // Each early return hands null to the callback, so every path through onResult
                // answers the caller exactly once.
                override fun onResult(response: CommonResponse?) {
                    if (response == null) {
                        callback.call(null)
                        return
                    }
                    val dataBuffer = response.data
                    if (dataBuffer == null) {
                        callback.call(null)
                        return
                    }
                    // The body is decoded with the platform default charset before splitting.
                    val rawResult = String(dataBuffer)
                    if (TextUtils.isEmpty(rawResult)) {
                        callback.call(null)
                        return
                    }
                    // Only the first record is used; it holds the IPs separated by ';'
                    val singleRecord = rawResult.split(RECORD_SEPARATOR_REGEX, limit = 0)[0]
                    // Tokens rejected by IPValidator are dropped; a record of one valid IP and one
                    // junk token yields a one-element list, and a record with no valid token
                    // yields an empty list rather than null.
                    val resultIpList = ListUtils.filter(singleRecord.split(IP_SEPARATOR_REGEX, limit = 0)) {
                        IPValidator.getInstance().isValid(it)
                    }
                    callback.call(resultIpList)
                }
            })
    }

    fun fetchToUpdate(domain: String, callback: Action1<DomainInfo?>) {
        // A cached best entry skips the network lookup entirely.
        CgiDnsManager.best(domain).let {
            if (it != null) {
                callback.call(it)
                return
            }
        }
        fetch(domain, object : Action1<List<String>?> {
            override fun call(ipList: List<String>?) {
                // A null or empty list from fetch is reported as null, and nothing is stored.
                if (ListUtils.isEmpty(ipList)) {
                    callback.call(null)
                    return
                }
                var domainInfo: DomainInfo?
                var count = 0
                // Each stored entry is tagged with area "unknown" and source "http".
                for (ip in ipList!!) {
                    domainInfo = DomainInfo(ip).setArea("unknown").setSource("http")
                    CgiDnsManager.setIp(domain, domainInfo)
                    count++
                    if (count >= MAX_HTTP_DNS_COUNT) {
                        break
                    }
                }
                CgiDnsManager.fetchInetToUpdate(domain)
                // The result is read back from CgiDnsManager rather than built from the fetched
                // list.
                callback.call(CgiDnsManager.best(domain))
            }
        })
    }

}
