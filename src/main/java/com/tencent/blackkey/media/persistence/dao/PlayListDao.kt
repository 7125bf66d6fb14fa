/*
 * Room DAO for PlayList rows that adds an index update and a lookup by id to the CRUD base.
 */
package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import androidx.room.Query
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.PlayList

@Dao
abstract class PlayListDao : CRUD<PlayList> {

    /**
     * Returns the number of rows changed, so 0 means no list has that id.
     */
    @Query("UPDATE PlayList SET playIndex=:index WHERE id=:playListId")
    abstract fun updateIndex(playListId: Int, index: Int): Int

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM PlayList WHERE id=:id")
    abstract fun query(id: Int): PlayList?
}
