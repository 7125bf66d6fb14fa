package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor
import com.lordaren.cyclone.builder.monitor.DnsMonitor
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor
import com.tencent.qqmusic.module.common.event.CallbackProxy

/**
 * Listeners on the request stack: around each execution, each delivered response, each DNS update.
 */
class CycloneMonitor {
    @JvmField
    val executorMonitors = CallbackProxy<ExecutorMonitor>()

    @JvmField
    val deliverMonitors = CallbackProxy<DeliverRespMonitor>()

    @JvmField
    val dnsMonitors = CallbackProxy<DnsMonitor>()
}
