package com.tencent.blackkey.backend.frameworks.statistics

/**
 * The key the statistics config is looked up by (IModularContext.getConfig).
 */
interface StatisticsConfigKey
