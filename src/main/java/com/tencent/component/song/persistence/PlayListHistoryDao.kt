/*
 * Room DAO for PlayListHistory rows scoped to one userId, with queries sorted by playTime from
 * newest to oldest. One overload caps the number of rows returned, and another method deletes all
 * of a user's history.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class PlayListHistoryDao(val db: SongDatabase) : CRUD<PlayListHistory> {

    @Query("SELECT * FROM PlayListHistory WHERE userId = :userId ORDER BY PlayListHistory.playTime DESC")
    abstract fun queryByTimeDesc(userId: String): List<PlayListHistory>

    @Query("SELECT * FROM PlayListHistory WHERE userId = :userId ORDER BY PlayListHistory.playTime DESC LIMIT :limit")
    abstract fun queryByTimeDesc(userId: String, limit: Int): List<PlayListHistory>

    @Query("DELETE FROM PlayListHistory WHERE userId = :userId")
    abstract fun clearAll(userId: String)
}
