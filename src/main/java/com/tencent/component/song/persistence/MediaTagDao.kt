/*
 * Links media ids to tag ids through MediaIdTagId rows. queryTagsByMediaId turns a media id's
 * links into TagEntity objects through the tag DAO.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.component.song.definition.MediaIdTagId
import com.tencent.component.song.definition.TagEntity
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MediaTagDao(private val db: SongDatabase) : CRUD<MediaIdTagId> {
    @Query("SELECT * FROM MediaIdTagId WHERE mediaId=:mediaId")
    abstract fun queryByMediaId(mediaId: Long): List<MediaIdTagId>

    @Query("SELECT * FROM MediaIdTagId WHERE tagId=:tagId")
    abstract fun queryByTagId(tagId: Long): List<MediaIdTagId>

    open fun queryTagsByMediaId(mediaId: Long): List<TagEntity> =
        db.getTagDao().query(queryByMediaId(mediaId).map { it.tagId })

    @Transaction
    open fun upsert(mediaId: Long, tagIdList: LongArray) {
        // Writes one MediaIdTagId per tag id, all sharing the mediaId, as a single bulk upsert
        // inside the transaction.
        upsertBulk(tagIdList.map { MediaIdTagId(tagId = it, mediaId = mediaId) })
    }
}
