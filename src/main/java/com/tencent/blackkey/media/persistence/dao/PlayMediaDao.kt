/*
 * Room DAO for PlayMedia rows that adds a full read, a lookup by id and a URI pattern match to the
 * CRUD base.
 */
package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlayMedia

@Dao
abstract class PlayMediaDao : CRUD<PlayMedia> {

    /**
     * Loads every row into memory at once, in no guaranteed order.
     */
    @Query("SELECT * FROM PlayMedia")
    abstract fun queryAll(): List<PlayMedia>

    @Query("SELECT * FROM PlayMedia WHERE id=:id")
    abstract fun query(id: Int): PlayMedia?

    @Query("SELECT * FROM PlayMedia WHERE uri LIKE :uri")
    abstract fun findFirstPlayMedia(uri: String): PlayMedia?
}
