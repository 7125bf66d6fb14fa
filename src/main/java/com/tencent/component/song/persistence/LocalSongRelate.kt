package com.tencent.component.song.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks a song (by key) as one of the local songs; a higher order is listed first.
 */
@Entity
data class LocalSongRelate(
    @PrimaryKey @ColumnInfo(name = "local_song_key") val localSongKey: Long,
    @ColumnInfo(name = "local_order") val localOrder: Long
)
