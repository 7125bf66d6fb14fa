package com.tencent.blackkey.backend.frameworks.statistics

import com.tencent.blackkey.common.frameworks.moduler.IManager

/**
 * Collects statistics lines and uploads them in batches.
 */
interface StatisticsManagerKey : IManager {

    /**
     * Queues one line; immediately uploads the waiting lines now.
     */
    fun updateItem(item: String, immediately: Boolean)
}
