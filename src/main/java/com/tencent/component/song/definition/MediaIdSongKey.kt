package com.tencent.component.song.definition

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.tencent.component.song.Song

/**
 * Links a media to a song. Deleting the song deletes its links.
 */
@Entity(
    primaryKeys = ["songKey", "mediaId"],
    indices = [Index("songKey"), Index("mediaId")],
    foreignKeys = [ForeignKey(entity = Song::class, parentColumns = ["songKey"], childColumns = ["songKey"], onDelete = ForeignKey.CASCADE)]
)
data class MediaIdSongKey(val songKey: Long, val mediaId: Long)
