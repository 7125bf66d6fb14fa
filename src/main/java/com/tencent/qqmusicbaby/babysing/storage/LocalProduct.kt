package com.tencent.qqmusicbaby.babysing.storage

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tencent.qqmusicbaby.babysing.KaraMode

/**
 * A saved take: what KaraProductManager writes after mixing and the upload reads back.
 * An id of 0 lets the database assign one.
 */
@Entity
data class LocalProduct(
        @PrimaryKey(autoGenerate = true) var id: Long,
        val songId: Long,
        val songName: String,
        val coverPath: String,
        val karaMode: KaraMode,
        val filePath: String,
        val fileSize: Long,
        val uin: String,
        val babyId: String,
        val mvId: String,
        val duration: Long,
        val albumMid: String,
        var uploadState: Int
)
