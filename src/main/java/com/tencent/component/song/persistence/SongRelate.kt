package com.tencent.component.song.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Puts a song (by key) in a user's list: a favourite list, a folder, an album or the play history.
 * order sorts the list (newest first); modifyStatus holds a ModifyStatus ordinal.
 */
@Entity(primaryKeys = ["relate_uin", "relate_id", "relate_type", "relate_song_key"])
data class SongRelate(
    @ColumnInfo(name = "relate_uin") val relateUin: String,
    @ColumnInfo(name = "relate_id") val relateId: Long,
    @ColumnInfo(name = "relate_type") val relateType: RelateType,
    @ColumnInfo(name = "relate_song_key") val relateSongKey: Long,
    val order: Long,
    val status: Int,
    val modifyStatus: Int,
    val extra: String
)
