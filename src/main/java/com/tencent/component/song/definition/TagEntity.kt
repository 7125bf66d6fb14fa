package com.tencent.component.song.definition

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A tag (category) that medias are linked to through MediaIdTagId.
 */
@Entity
data class TagEntity(
    @PrimaryKey val id: Long,
    val type: Int,
    val title: String,
    val subId: Long,
    val hasGeneralInfo: Boolean,
    val isCreatorTag: Boolean,
    val trace: String?,
    val tjReport: String?
)
