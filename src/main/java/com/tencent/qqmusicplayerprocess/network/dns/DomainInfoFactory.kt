/*
 * Keeps one shared DomainInfo per domain string and adjusts its score as entries arrive. match
 * either registers a new entry or merges the incoming one into the entry already kept. A new entry
 * is pinged only when it did not come from cache. Whichever entry is returned has its score halved
 * when the data came from cache. get looks entries up by the same string, and clear empties the
 * map.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.ip.Ipv6Utils
import com.tencent.qqmusiccommon.util.NetworkTester
import com.lordaren.cyclone.Cyclone
import java.util.concurrent.ConcurrentHashMap

class DomainInfoFactory {
    private val TAG = "DomainInfoFactory"

    /**
     * Keyed by DomainInfo.domain, which get looks up as an ip string.
     */
    private val cacheMap = ConcurrentHashMap<String, DomainInfo>()
    private val TEST_SUCCESS_SCORE_DIFF = 5
    private val IPV6_SCORE_DIFF = 3

    fun get(ip: String) : DomainInfo? {
        return cacheMap[ip]
    }

    /**
     * After the first arrival for a domain, incoming entries are not stored. Their area is copied
     * only when the kept area is empty or "unknown", and their createTime only for fresh data. A
     * kept score of 10 matched from cache becomes 5, and it halves again on each further cached
     * match.
     */
    fun match(info: DomainInfo, fromCache: Boolean) : DomainInfo {
        val cache = cacheMap[info.domain]
        if (cache == null) {

            cacheMap[info.domain] = info
            testIP(info, fromCache)
        }
        else {
            val area = cache.area
            if (TextUtils.isEmpty(area) || TextUtils.equals(area, "unknown")) {
                if (!TextUtils.equals(area, info.area)) {
                    cache.area = info.area
                    Cyclone.log.warn(TAG, "[match] update ${info.domain} area from $area to ${cache.area}")
                }
            }

            if (TextUtils.isEmpty(cache.source)) {
                cache.source = "unknown"
            }

            if (!fromCache) {
                cache.createTime = info.createTime
            }

            return if (fromCache) {
                //来自缓存的记录分数减半
                cache.score /= 2
                cache
            } else {
                cache
            }
        }

        return if (fromCache) {
            info.score /= 2
            info
        }
        else {
            info
        }
    }

    private fun diffV6Strategy(domainInfo: DomainInfo, isColdStart: Boolean) {
        if (isColdStart) {
            return
        }

        if (!Ipv6Utils.isIpv6(domainInfo.domain)) {
            return
        }
        val score = domainInfo.score
        domainInfo.score -= IPV6_SCORE_DIFF
        Cyclone.log.warn(TAG, "[match] v6 strategy ${domainInfo.domain} score from $score to ${domainInfo.score}")
    }

    /**
     * isColdStart receives match's fromCache flag. A successful ping adds 5 and a failed one
     * subtracts 5, so a score of 20 becomes 25 or 15.
     */
    private fun testIP(domainInfo: DomainInfo, isColdStart: Boolean) {
        if (isColdStart) {
            return
        }

        val isPingSuccess = NetworkTester.pingHost(domainInfo.domain)
        val score = domainInfo.score
        if (isPingSuccess) {
            domainInfo.score += TEST_SUCCESS_SCORE_DIFF
        }
        else {
            domainInfo.score -= TEST_SUCCESS_SCORE_DIFF
        }

        Cyclone.log.warn(TAG, "[match] test ${domainInfo.domain} score from $score to ${domainInfo.score}")
    }

    fun clear() {
        cacheMap.clear()
    }
}
