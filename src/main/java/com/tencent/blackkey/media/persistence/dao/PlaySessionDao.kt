/*
 * Room DAO for PlaySession rows that adds a delete by id and a lookup by id to the CRUD base.
 */
package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlaySession

@Dao
abstract class PlaySessionDao : CRUD<PlaySession> {

    /**
     * Deleting an unknown id changes nothing and does not throw.
     */
    @Query("DELETE FROM PlaySession WHERE id=:sessionId")
    abstract fun delete(sessionId: Int)

    @Query("SELECT * FROM PlaySession WHERE id=:sessionId")
    abstract fun query(sessionId: Int): PlaySession?
}
