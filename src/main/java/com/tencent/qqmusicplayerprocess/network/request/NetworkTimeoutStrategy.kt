/*
 * Chooses a request's timeout in milliseconds and adapts it to recent outcomes through the shared
 * volatile count. getTimeout tries, in order, a custom value above 1000, a per-URL override, a
 * per-network-type config above 1000, and a 15000 default. When enableTimeoutDec is on, the last
 * two are shortened by count. onRequestFinish should run after each request to feed count:
 * timeouts and very slow successes raise it up to 8, and other successes lower it toward 0.
 */
package com.tencent.qqmusicplayerprocess.network.request

import com.tencent.qqmusic.module.common.network.NetworkManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

/**
 * 请求超时计算策略.
 *
 */
object NetworkTimeoutStrategy {

    /**
     * 超时次数.
     */
    @Volatile
    var count = 0

    fun getTimeout(request: Request, customTimeout: Int, isWns: Boolean): Int {
        val log = StringBuilder("[getTimeout] ")
        var timeout = customTimeout
        if (customTimeout > 1000) {
            log.append("customTimeout ")
        } else {
            timeout = -1
        }
        // A per-URL override replaces even a valid customTimeout and is never shortened; if it is
        // negative, the fallbacks below still apply.
        val customByUrl = Cyclone.controller.timeout.byUrl(request.url)
        if (customByUrl != null) {
            log.append("custom ")
            timeout = customByUrl
        }
        if (timeout < 0) {
            val netType = NetworkManager.getObserver().netType
            val netTypeTimeout = getConfigTimeout(netType)
            if (netTypeTimeout > 1000) {
                log.append("net:").append(netType).append(" ")
                timeout = decreaseTimeout(netTypeTimeout, log)
            }
        }
        if (timeout < 0) {
            val def = 15000
            log.append("def wns:").append(request.isWns).append(" ")
            timeout = decreaseTimeout(def, log)
        }
        request.logDebug("NetworkTimeoutStrategy", "$log timeout:$timeout")
        return timeout
    }

    /**
     * Example: a config of 20000 with count 3 gives 5000, which is raised to 10000; with count 1
     * it gives 15000.
     */
    private fun decreaseTimeout(configTimeout: Int, log: StringBuilder): Int {
        if (!Cyclone.config.enableTimeoutDec) {
            return configTimeout
        }
        // count is read once, so the zero check and the arithmetic see the same value even while
        // other threads update it.
        val localCount = count
        if (localCount == 0) {
            return configTimeout
        }
        // each recorded timeout shortens the timeout by 5s, never below 10s
        val timeout: Int = configTimeout - localCount * 5000
        val newTimeout = if (timeout < 10000) {
            10000
        } else {
            timeout
        }
        log.append("origin:").append(configTimeout).append(" decCount:").append(localCount).append(" ")
        return newTimeout
    }

    private fun getConfigTimeout(netType: Int): Int = with(Cyclone.controller.timeout) { byNetType(netType) }

    fun onRequestFinish(req: Request, resp: CommonResponse?) {
        if (!Cyclone.config.enableTimeoutDec || resp == null) {
            return
        }
        if (NetworkCodeChecker.isHttpSuccess(resp.statusCode) && resp.errorCode == 0) {
            // A success whose networkTime is over 120000 ms still counts as a timeout, though the
            // log message reports totalTime.
            if (req.networkTime > 120_000) {
                increase("req too long:${req.totalTime}")
            } else {
                decrease()
            }
        }
        // This check runs for every non-null response, whatever its status, so a success is never
        // counted twice here. HTTP timeouts are recognised only by error code 1000003.
        if (req.isWns) {
            if (Cyclone.adapter.wns.isTimeoutCode(resp.errorCode)) {
                increase("wns timeout")
            }
        } else {
            if (resp.errorCode == 1000003) {
                increase("http timeout")
            }
        }
    }

    /**
     * Synchronized so concurrent finishes do not lose updates; the cap of 8 bounds how far
     * decreaseTimeout can shrink timeouts.
     */
    @Synchronized
    private fun increase(msg: String) {
        if (count < 8) {
            count++
            CycloneLog.debug("NetworkTimeoutStrategy", "[increase] to $count by $msg")
        }
    }

    @Synchronized
    private fun decrease() {
        if (count > 0) {
            count--
        }
    }

}
