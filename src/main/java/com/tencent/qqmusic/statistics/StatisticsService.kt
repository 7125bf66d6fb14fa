package com.tencent.qqmusic.statistics

import com.tencent.qqmusic.framework.module.interfaces.statistics.IStatisticsService

/**
 * The service the "statistics" module exports; uploads go through StatisticsUploadManager.
 */
class StatisticsService : IStatisticsService
