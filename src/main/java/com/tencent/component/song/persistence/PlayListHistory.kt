package com.tencent.component.song.persistence

import androidx.room.Entity

/**
 * A played list (by uri and params) in a user's play history, newest playTime first.
 */
@Entity(primaryKeys = ["userId", "uri", "params"])
class PlayListHistory(
    val userId: String,
    val uri: String,
    val params: ByteArray,
    val title: String,
    val size: Int,
    val pic: String,
    val playTime: Long,
    val authorName: String
)
