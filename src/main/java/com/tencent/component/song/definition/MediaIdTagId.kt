package com.tencent.component.song.definition

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Links a media to a tag. Deleting the tag deletes its links.
 */
@Entity(
    primaryKeys = ["tagId", "mediaId"],
    indices = [Index("tagId"), Index("mediaId")],
    foreignKeys = [ForeignKey(entity = TagEntity::class, parentColumns = ["id"], childColumns = ["tagId"], onDelete = ForeignKey.CASCADE)]
)
data class MediaIdTagId(val tagId: Long, val mediaId: Long)
