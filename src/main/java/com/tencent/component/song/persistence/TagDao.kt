/*
 * Room DAO that adds lookups by a list of ids or by one id to the TagEntity CRUD operations; the
 * single lookup gives null when no row matches.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import com.tencent.component.song.definition.TagEntity
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class TagDao : CRUD<TagEntity> {
    @Query("SELECT * FROM TagEntity WHERE `id` IN (:id)")
    abstract fun query(id: List<Long>): List<TagEntity>

    @Query("SELECT * FROM TagEntity WHERE id=:id LIMIT 1")
    abstract fun query(id: Long): TagEntity?
}
