/*
 * Keeps CGI domain-to-IP data current for the DNS source lifecycle. onInit clears the preference
 * store and asks CgiDnsManager to re-resolve every configured domain and its sz/sh areas. onReset
 * does the same re-resolution, keeps the store, and then posts a request to the configured access
 * CGI. A reply that arrives on the same network is parsed into accessInfo, handed to the scheduler
 * on a background thread, and announced to DNS monitors. accessInfo is shared state:
 * lastAccessInfo reads it and clearAccessInfo resets it.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source

import com.google.gson.JsonObject
import com.tencent.qqmusic.business.musicdownload.protocol.OnResponseListener
import com.tencent.qqmusic.module.common.function.Action1
import com.tencent.qqmusic.module.common.preference.SimplePreference
import com.tencent.qqmusic.module.common.network.NetworkManager
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.UrlUtils
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.tencent.qqmusicplayerprocess.network.base.RequestQueue
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.tencent.qqmusicplayerprocess.network.params.CommonParamPacker
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.builder.monitor.DnsMonitor
import com.lordaren.cyclone.domain.QMDomainHelper

object MusicCgiDns : DnsSourceLifecycle{

    private const val TAG = "MusicCgiDns"
    private const val SP_NAME = "CgiDnsManagerSP"

    private const val MAX_CACHE = 15
    /**
     * Holds the most recent parsed reply. Each same-network success overwrites it, and it is reset
     * only by clearAccessInfo.
     */
    private var accessInfo: CgiAccessExpress? = null

    @JvmStatic
    private fun currentNetId() = NetworkManager.getObserver().cachedId

    fun lastAccessInfo(): CgiAccessExpress? = accessInfo

    fun clearAccessInfo() {
        accessInfo = null
    }

    fun fetchToUpdate() {
        // Captured before sending. For example, if the request goes out on network A and the reply
        // lands after a switch to B, onSuccess returns early and the previous accessInfo stays.
        val netId = currentNetId()
        val cgiUrl = Cyclone.config.accessCgi
        val host = UrlUtils.getDomain(cgiUrl.url)
        val params = JsonObject();
        // Every merged common parameter becomes a string property of the JSON request body.
        CommonParamPacker.getInstance().mergeParams(null).forEach { (k, v) ->
            params.addProperty(k, v)
        }
        // Host is set to the CGI URL's domain only if the request has no Host yet, and the extra
        // carries accessCid as text.
        val args = MusicRequest.createRequest(cgiUrl)
            .putParamIfAbsent("Host", host)
            .setExtra(Cyclone.config.accessCid.toString())
            .setBody(GsonHelper.toJson(params).toByteArray())
        RequestQueue.getInstance().add(args, object: OnResponseListener() {
            override fun onSuccess(data: ByteArray) {
                val currentId = currentNetId()
                // The response belongs to a network that is no longer active.
                if (currentId != netId) {
                    CycloneLog.info(TAG, "[request] cancel by different id $netId and $currentId")
                    return
                }
                val resp = String(data)
                CycloneLog.info(TAG, "[request] resp:$resp")
                accessInfo = GsonHelper.safeFromJson(resp, CgiAccessExpress::class.java)
                // updateScheduler only queues work, so monitors are notified before the IP lists
                // necessarily reach CgiDnsManager.
                accessInfo?.apply {
                    updateScheduler(this)
                    Cyclone.monitor.dnsMonitors.dispatch(object : Action1<DnsMonitor> {
                        override fun call(monitor: DnsMonitor) {
                            // this@apply is the parsed CgiAccessExpress, not the Action1.
                            monitor.onMusicUpdate(this@apply)
                        }
                    })
                }
            }

            override fun onError(errorCode: Int) {
                // A failure leaves accessInfo and the scheduler untouched.
                CycloneLog.error(TAG, "[request] fail $errorCode")
            }
        })
    }

    // Feeds the delivered IP lists into CgiDnsManager for each known CGI domain and its areas.
    private fun updateScheduler(access: CgiAccessExpress) {
        Cyclone.thread.getBg().execute(Runnable {
            QMDomainHelper.fetch("c.y.qq.com")?.apply {
                setIp(this.domain, access.cgiIps, "unknown")
                setIp(this.areas?.get("sz"), access.cgiSzIps, "sz")
                setIp(this.areas?.get("sh"), access.cgiShIps, "sh")
            }
            QMDomainHelper.fetch("c6.y.qq.com")?.apply {
                setIp(this.domain, access.cgiIps, "unknown")
                // The v6 variant domain gets both the v4 and the v6 lists, added one after the
                // other as separate entries.
                setIp(this.domain, access.cgi6Ips, "unknown")
                setIp(this.areas?.get("sz"), access.cgiSzIps, "sz")
                setIp(this.areas?.get("sz"), access.cgi6SzIps, "sz")
                setIp(this.areas?.get("sh"), access.cgiShIps, "sh")
                setIp(this.areas?.get("sh"), access.cgi6ShIps, "sh")
            }
            QMDomainHelper.fetch("u.y.qq.com")?.apply {
                setIp(this.domain, access.uIps, "unknown")
                setIp(this.areas?.get("sz"), access.uSzIps, "sz")
                setIp(this.areas?.get("sh"), access.uShIps, "sh")
            }
            QMDomainHelper.fetch("u6.y.qq.com")?.apply {
                setIp(this.domain, access.uIps, "unknown")
                setIp(this.domain, access.u6Ips, "unknown")
                setIp(this.areas?.get("sz"), access.uSzIps, "sz")
                setIp(this.areas?.get("sz"), access.u6SzIps, "sz")
                setIp(this.areas?.get("sh"), access.uShIps, "sh")
                setIp(this.areas?.get("sh"), access.u6ShIps, "sh")
            }
        })
    }

    /**
     * Each address becomes its own DomainInfo tagged with the area and the source, which defaults
     * to "music". A null list adds nothing.
     */
    private fun setIp(domain: String?, ip: List<String>?, defArea: String, source: String = "music") {
        ip?.forEach {
            val info = DomainInfo(it).setArea(defArea).setSource(source)
            CgiDnsManager.setIp(domain, info, false)
        }
    }

    private fun updateLocalDns() {
        // Each switch entry triggers three lookups: its base domain plus its sz and sh area
        // domains, and either area may be absent.
        Cyclone.config.domainSwitchMap.forEach {
            CgiDnsManager.fetchInetToUpdate(it.value.domain)
            CgiDnsManager.fetchInetToUpdate(it.value.areas?.get("sz"))
            CgiDnsManager.fetchInetToUpdate(it.value.areas?.get("sh"))
        }
    }

    private fun updateFromLocal() {
        updateLocalDns()
    }

    private fun clearCache() {
        SimplePreference.getPreference(SP_NAME).clear2()
    }

    override fun onInit() {
        clearCache()
        // Init performs no CGI request. Only onReset fetches from the server.
        updateFromLocal()
    }

    override fun onReset() {
        // Unlike onInit, reset keeps the preference store and follows the local refresh with a
        // server fetch.
        updateFromLocal()
        fetchToUpdate()
    }

}
