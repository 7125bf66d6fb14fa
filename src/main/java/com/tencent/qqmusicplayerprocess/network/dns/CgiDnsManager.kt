/*
 * Keeps a per-network registry of candidate IP addresses for each domain, hands out the first
 * acceptable one, and moves scores up or down from request feedback. At start-up the on-disk cache
 * for the current network id is read and MusicCgiDns, TencentDNS and LocalDns are initialised on
 * the background pool under the lock. Wi-Fi and mobile connection callbacks drop access info and
 * the backup strategy, then call request. On the background thread, request replaces the registry
 * when the network id changed or a reset is forced. Feedback adjusts scores, and at most every two
 * hours the registry is snapshotted to the cache on the same pool.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.function.Action1
import com.tencent.qqmusic.module.common.function.ItemPredicate
import com.tencent.qqmusic.module.common.network.NetworkChangeListener
import com.tencent.qqmusic.module.common.network.NetworkManager
import com.tencent.qqmusic.module.common.network.ip.IPValidator
import com.tencent.qqmusic.module.common.network.schedule.DomainInfoRegistry
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.network.schedule.DomainInfoList
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import com.tencent.qqmusic.module.common.util.DomainUtil
import com.tencent.qqmusic.module.common.url.UrlUtils
import com.tencent.qqmusicplayerprocess.network.dns.source.DnsSourceLifecycle
import com.tencent.qqmusicplayerprocess.network.dns.source.CgiAccessExpress
import com.tencent.qqmusicplayerprocess.network.dns.source.LocalDns
import com.tencent.qqmusicplayerprocess.network.dns.source.MusicCgiDns
import com.tencent.qqmusicplayerprocess.network.dns.source.TencentDNS
import com.tencent.qqmusicplayerprocess.network.dns.strategy.BackupIpStrategy
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.TimeUnit

object CgiDnsManager : NetworkChangeListener {
    private const val TAG = "CgiDnsManager"
    /**
     * The score delta passed to adjustScore: a success adds 1 and a failure subtracts 4, so one
     * failure cancels four successes.
     */
    private const val DIFF_INC = 1
    private const val DIFF_DEC = -4

    /**
     * 2 hours, or 7,200,000 ms, is the minimum gap between automatic saves started from feedBack.
     */
    private val CACHE_INTERVAL = TimeUnit.HOURS.toMillis(2)


    /**
     * In this order, each source gets onInit once during init and onReset on every reset.
     */
    private val sources = arrayListOf<DnsSourceLifecycle>(
        MusicCgiDns, TencentDNS, LocalDns
    )

    /**
     * Swapped for a new instance by reset instead of being cleared, so best, which runs without
     * the lock, sees either the old table or the new one.
     */
    @Volatile
    private var scheduler: DomainInfoRegistry
    @Volatile
    private var currentNetId = NetworkManager.getObserver().cachedId
    private val lock = Object()
    private val factory = DomainInfoFactory()
    private val cache = DnsCache()
    private val bg: PriorityThreadPool


    @Volatile
    private var backupIpStrategy: BackupIpStrategy

    private var lastAutoCacheTime: Long

    init {
        scheduler = DomainInfoRegistry()
        backupIpStrategy = BackupIpStrategy()
        lastAutoCacheTime = System.currentTimeMillis()
        bg = Cyclone.thread.getBg()

        NetworkManager.getObserver().addListener(this)
        // The cache read and the onInit calls run inside the lock, and clearOverdueMap runs after
        // the lock is released.
        bg.submit(Runnable {
            synchronized(lock) {
                cache.read(currentNetId)
                sources.forEach {
                    it.onInit()
                }
                CycloneLog.debug(TAG, "[init] fetch sp finish")
            }

            cache.clearOverdueMap()
        })
    }

    /**
     * 在后台线程中加锁执行重置，由[onConnectWiFi]和[onConnectMobile]调用
     */
    @JvmOverloads
    fun request(force: Boolean = false, cacheCurrent: Boolean = true) {
        // Submitted to the pool so network callbacks return at once; each call queues its own
        // reset.
        bg.submit(Runnable {
            synchronized(lock) {
                reset(force, cacheCurrent)
            }
        })

    }

    /**
     * Only the host part of the URL is looked up.
     */
    fun fetchByUrl(url: String, callback: Action1<DomainInfo?>) {
        val domainReady = UrlUtils.getDomain(url)
        fetchByDomain(domainReady, callback)
    }

    fun fetchByDomain(domain: String, callback: Action1<DomainInfo?>) {
        TencentDNS.fetchToUpdate(domain, callback)
    }

    fun fetchInetToUpdate(domain: String?) {
        LocalDns.fetchToUpdate(domain)
    }

    fun bestByUrl(url: String): DomainInfo? {
        val domainReady = UrlUtils.getDomain(url)
        return best(domainReady)
    }

    fun best(domain: String): DomainInfo? {
        // 非debug时只取ipv4的地址
        val filter = if (Cyclone.status.isDebug) null else isV4Domain
        // Returns the first entry in group order that passes the filter; for a group [IPv6, IPv4]
        // in a non-debug build, the IPv4 entry is returned.
        val bestDomainInfo = scheduler.best(domain, filter)
        // Receives the chosen entry even when it is null.
        backupIpStrategy.check(bestDomainInfo)
        return bestDomainInfo
    }

    private val isV4Domain: ItemPredicate<DomainInfo> = ItemPredicate { t -> DomainUtil.isV4Domain(t.domain) }

    fun feedBackByUrl(succeed: Boolean, url: String) {
        val domainReady = UrlUtils.getDomain(url)
        feedBack(succeed, domainReady)
    }

    fun feedBack(succeed: Boolean, ip: String) {
        // Scores are keyed by IP, so a host name is ignored here; feedBackByUrl therefore only has
        // an effect when the URL's host is a literal IP.
        if (!IPValidator.getInstance().isValid(ip)) {
            return
        }
        val diff = if (succeed) DIFF_INC else DIFF_DEC
        scheduler.adjustScore(ip, diff)
        CycloneLog.info(TAG, "[feedBack] $ip $succeed $diff ")
        tryAutoCache()
    }


    fun setArea(domain: String?, area: String?) {
        if (domain == null || area == null || !IPValidator.getInstance().isValid(domain)) {
            return
        }
        // Only IPs already known to the factory get an area; anything else is dropped silently.
        val domainInfoByFactory = factory.get(domain) ?: return
        CycloneLog.debug(TAG, "[setArea] $domain to $area")
        domainInfoByFactory.area = area
    }

    /**
     * Unlike the connect callbacks, this does not call request, so the old network's table stays
     * in place until the next connection.
     */
    override fun onDisconnected() {
        MusicCgiDns.clearAccessInfo()
        backupIpStrategy = BackupIpStrategy()
    }

    override fun onWifiConnected() {
        MusicCgiDns.clearAccessInfo()
        backupIpStrategy = BackupIpStrategy()
        request()
    }

    override fun onMobileConnected() {
        MusicCgiDns.clearAccessInfo()
        backupIpStrategy = BackupIpStrategy()
        request()
    }

    override fun toString(): String {
        return scheduler.toString()
    }

    @JvmOverloads
    fun setIp(domain: String?, domainInfo: DomainInfo, fromCache: Boolean = false) {
        // Needs a non-null domain and an entry whose domain field is a valid IP.
        if (domain == null || TextUtils.isEmpty(domainInfo.domain) || !IPValidator.getInstance().isValid(domainInfo.domain)) {
            return
        }
        val infoByFactory: DomainInfo = factory.match(domainInfo, fromCache)
        scheduler.updateDomain(domain, infoByFactory)
        CycloneLog.debug(TAG, "[setIp] $domain to $infoByFactory")
    }

    private fun tryAutoCache() {
        val currentTime = System.currentTimeMillis()
        // Example: if the last save was at t, feedback at t + 2 h + 1 ms saves and moves the mark
        // to that moment.
        if (currentTime - lastAutoCacheTime > CACHE_INTERVAL) {
            CycloneLog.debug(TAG, "[tryAutoCache]")
            lastAutoCacheTime = currentTime
            saveCache()
        }
    }

    fun saveCache() {
        // Both volatile fields are read before submitting, so a reset that runs first cannot pair
        // the old id with the new table.
        val id = currentNetId
        val source = scheduler
        bg.submit(Runnable { cache.cache(id, source) })
    }

    @JvmOverloads
    fun clearCache(clearCurrent: Boolean = false) {
        CycloneLog.debug(TAG, "[clearCache] start")
        cache.clearAll()
        // With clearCurrent true, the table in memory is not written back to the cache that was
        // just emptied.
        request(force = true, cacheCurrent = !clearCurrent)
    }

    private fun reset(force: Boolean, cacheCurrent: Boolean) {
        // TextUtils.equals treats two null ids as equal, so null to null is not a network change.
        val current = NetworkManager.getObserver().cachedId
        // 网络变化或强制重置时，换用新的调度表并读取该网络的缓存
        if (force || !TextUtils.equals(current, currentNetId)) {
            if (cacheCurrent) {
                // saveCache reads the id and the table before they are replaced below, so the
                // outgoing network's table is saved under its own id.
                saveCache()
            }
            scheduler = DomainInfoRegistry()
            currentNetId = current
            factory.clear()
            cache.read(current)
            CycloneLog.info(TAG, "[reset] after cache.read:$scheduler")
        }
        // Sources are reset on every call, even when the network is unchanged.
        sources.forEach {
            it.onReset()
        }
    }

    fun lastAccessInfo(): CgiAccessExpress? = MusicCgiDns.lastAccessInfo()

    private fun DomainInfoRegistry.best(
        domain: String,
        filter: ItemPredicate<DomainInfo>?
    ): DomainInfo? {
        // 返回第一个满足过滤条件的结果
        val domainGroup: DomainInfoList? = getGroup(domain)
        // A missing group or a null list gives null.
        val domainGroupList = domainGroup?.all ?: return null
        for (item in domainGroupList) {
            // A null filter means the first item is returned.
            if (null == filter || filter.test(item)) {
                return item
            }
        }
        return null
    }


    @JvmStatic
    fun replaceDomain(url: String, domain: String?): String {
        if (domain != null) {
            val oldDomain = UrlUtils.getDomain(url)
            val replace = url.replace(oldDomain, formatIp(domain), false)
            if (null != replace) {
                return replace
            }
        }
        return url
    }

    @JvmStatic
    fun formatIp(domain: String): String {
        // IPv6 literals are wrapped in brackets, as URL hosts require; IPv4 addresses and names
        // are left as they are.
        return if (IPValidator.getInstance().isValidIpv6(domain)) {
            "[$domain]"
        } else domain
    }
}
