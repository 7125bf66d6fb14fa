/*
 * Decides when to fall back to backup IPs. While the Cyclone status disables backup IPs, check
 * does nothing. Before activation, check waits for a DomainInfo scoring below -10, then copies
 * every backup IP from MusicCgiDns's last access info into CgiDnsManager. After activation, each
 * check becomes a background reachability probe, limited to one every 10 minutes, that clears the
 * DNS cache once the default test URL responds.
 */
package com.tencent.qqmusicplayerprocess.network.dns.strategy

import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager
import com.tencent.qqmusicplayerprocess.network.dns.source.MusicCgiDns
import com.tencent.qqmusiccommon.util.NetworkTester
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.statics.MapUtil
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 兜底策略，出现失败IP时使用备份的IP列表
 */
class BackupIpStrategy {

    companion object {
        private const val TAG = "BackupIpStrategy"

        /**
         * A score counts as an error only if it is strictly below this value: -10 does not trigger
         * the fallback, but -11 does.
         */
        private const val ERROR_IP_SCORE = -10

        private val CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(10)

        fun isErrorInfo(ipInfo: DomainInfo): Boolean {
            return ipInfo.score < ERROR_IP_SCORE
        }
    }

    private val enable = AtomicBoolean(false)
    private var lastCheckTime = -1L

    fun check(info: DomainInfo?) {
        if (Cyclone.status.backupIpDisabled) {
            return
        }

        if (enable.get()) {
            checkNet()
        } else {
            // compareAndSet lets only one concurrent caller run addBackupIp, and this class never
            // clears enable, so backup IPs are added at most once per instance.
            if (info != null && isErrorInfo(info) && enable.compareAndSet(false, true)) {
                addBackupIp()
            }
        }
    }

    private fun checkNet() {
        // 限制检测频率
        val time = System.currentTimeMillis()
        // With lastCheckTime at -1, the first call passes; after that, a call 10 minutes or less
        // after the last accepted one returns early.
        if (time - lastCheckTime <= CHECK_INTERVAL) {
            return
        }
        lastCheckTime = time

        Cyclone.thread.getBg().execute(Runnable {
            if (NetworkTester.isUrlReachable(Cyclone.config.defaultTestUrl)) {
                CycloneLog.info(TAG, "[checkNet] network http dns reset")
                CgiDnsManager.clearCache(true)
            }
        })
    }

    private fun addBackupIp() {
        CycloneLog.info(TAG, "[check] start backup logic")
        val dcache = MusicCgiDns.lastAccessInfo()
        MapUtil.asMap<String, Pair<String, MutableList<String>>>(dcache?.backupIps ?: 0)
            .forEach {
                // 为每个域名添加兜底IP
                val domain = it.key
                val area = it.value.first
                val iplist = it.value.second
                iplist.forEach { ip ->
                    val domainInfo = DomainInfo(ip)
                        .setArea(area)
                        .setSource("backup")
                    // 设置DomainInfo
                    CgiDnsManager.setIp(domain, domainInfo)
                }
            }
    }
}
