package dordara.paradox.data.entity

import dordara.paradox.data.store.model.PlayStatisticsRecord

/**
 * When a media was found and how often it was played.
 */
class MediaHistoryInfo {
    var timestamp: Long = 0
    var addedAt: Long = 0
    var updatedAt: Long = 0
    var playCount: Long = 0
    var record: PlayStatisticsRecord? = null
}
