package com.tencent.blackkey.backend.frameworks.statistics

import com.tencent.blackkey.component.storage.Storage

/**
 * How statistics lines are kept and uploaded: at most linesPerUpload lines a batch, a batch once
 * uploadLineCountThreshold lines wait or uploadTimeGap ms have passed since the last one, lines
 * cut to memoryLineLength chars, and waiting lines written to storage every spanForWriteDisk ms.
 */
interface IStatisticsManagerConfig : StatisticsConfigKey {
    val sender: Sender
    val linesPerUpload: Int
    val uploadLineCountThreshold: Int
    val memoryLineLength: Int
    val uploadTimeGap: Int
    val spanForWriteDisk: Int
    val storage: Storage
}
