/*
 * Stores links between a uin, a related id of a RelateType and songs in the songrelate table, and
 * reads the linked songs back by joining the song table. Each write (upsert, insertTop, order)
 * runs in one transaction and gives each song a value counting down by one from the current time.
 * Each write also stores the song info through the database's song DAO. Reads sort by
 * songrelate.order descending, so songs come back in list order. query chooses one of four
 * generated queries from the modify status and limit it gets. queryNeedPushIds merges two
 * queryValidIds lookups.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class SongRelateDao(
    private val _db: SongDatabase
) : CRUD<SongRelate> {
    private val TAG = "SongRelateDao"

    /**
     * count of records found, maybe 0 or more than 0
     */
    @Query(
        "SELECT count(relate_id) FROM songrelate " +
                "WHERE songrelate.relate_song_key = :songKey AND songrelate.relate_id = :id " +
                "AND songrelate.relate_type = :type AND songrelate.relate_uin = :uin " +
                "AND status in (:status) LIMIT 1"
    )
    /**
     * Count returns a single row, so LIMIT 1 does not cap the number; any result above zero means
     * the song is linked with one of the given statuses.
     */
    abstract fun inRelation(
        uin: String, songKey: Long, id: Long, type: RelateType, status: IntArray
    ): Int

    /**
     * return all song info related to the IDs passed along
     */
    @Query(
        "SELECT song.* FROM songrelate " +
                "INNER JOIN song ON songrelate.relate_song_key = song.songKey " +
                "WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type " +
                "AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) " +
                "ORDER BY songrelate.`order` DESC"
    )
    abstract fun query0(
        uin: String, id: Long, type: RelateType, vararg status: Int
    ): List<Song>

    /**
     * return all song info related to the IDs passed along
     */
    @Query(
        "SELECT song.* FROM songrelate " +
                "INNER JOIN song ON songrelate.relate_song_key = song.songKey " +
                "WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type " +
                "AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) " +
                "AND songrelate.modifyStatus = :modifyStatus " +
                "ORDER BY songrelate.`order` DESC"
    )
    /**
     * Since status is vararg and comes before modifyStatus, modifyStatus can only be passed as a
     * named argument, as query does.
     */
    abstract fun query1(
        uin: String, id: Long, type: RelateType, vararg status: Int, modifyStatus: Int
    ): List<Song>

    /**
     * return all song info related to the IDs passed along, limited in count
     */
    @Query(
        "SELECT song.* FROM songrelate " +
                "INNER JOIN song ON songrelate.relate_song_key = song.songKey " +
                "WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type " +
                "AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) " +
                "ORDER BY songrelate.`order` DESC LIMIT :limit"
    )
    abstract fun query0Limit(
        uin: String, id: Long, limit: Int, type: RelateType, vararg status: Int
    ): List<Song>

    /**
     * return all song info related to the IDs passed along, limited in count
     */
    @Query(
        "SELECT song.* FROM songrelate " +
                "INNER JOIN song ON songrelate.relate_song_key = song.songKey " +
                "WHERE songrelate.relate_id = :id AND songrelate.relate_type = :type " +
                "AND songrelate.relate_uin = :uin AND songrelate.status IN (:status) " +
                "AND songrelate.modifyStatus = :modifyStatus " +
                "ORDER BY songrelate.`order` DESC LIMIT :limit"
    )
    abstract fun query1Limit(
        uin: String, id: Long, limit: Int, type: RelateType, vararg status: Int, modifyStatus: Int
    ): List<Song>

    /**
     * DISTINCT removes repeated ids, and relate_id > 0 leaves out ids of zero or below; any modify
     * status matches.
     */
    @Query(
        "SELECT DISTINCT relate_id FROM songrelate " +
                "WHERE relate_uin=:uin AND relate_type=:type AND relate_id > 0 " +
                "AND status in (:status)"
    )
    abstract fun queryValidIds(uin: String, type: RelateType, status: IntArray): List<Long>

    /**
     * get all available ids
     */
    @Query(
        "SELECT DISTINCT relate_id FROM songrelate " +
                "WHERE relate_uin=:uin AND relate_type=:type AND relate_id > 0 " +
                "AND status in (:status) AND modifyStatus = :modifyStatus"
    )
    abstract fun queryValidIds(
        uin: String, type: RelateType, status: IntArray, modifyStatus: Int
    ): List<Long>

    @Query("DELETE FROM songrelate")
    abstract fun clearAll()

    @Query("SELECT count(*) FROM songrelate")
    abstract fun size(): Int

    /**
     * Only order and modifyStatus change, so the row's status stays as it was.
     */
    @Query(
        "UPDATE songrelate SET 'order'=:order,'modifyStatus'=:modifyStatus " +
                "WHERE relate_uin=:uin AND relate_id=:id AND relate_type=:type " +
                "AND relate_song_key=:songKey"
    )
    abstract fun updateOrder(
        uin: String, id: Long, type: RelateType, songKey: Long, order: Long, modifyStatus: Int
    )

    /**
     * Returns the size of the list, not a count of changed rows; an empty list writes nothing and
     * returns 0. A null modifyStatus is stored as the ordinal of MODIFY_STATUS_NULL.
     */
    fun upsert(
        uin: String, id: Long, type: RelateType, list: List<SongInfo>, status: Int,
        modifyStatus: ModifyStatus?
    ): Long {
        // With three songs at time T the rows get T, T-1 and T-2, so sorting descending gives back
        // the list order.
        var timestamp = System.currentTimeMillis()
        _db.runInTransaction {
            val songInfoDao = _db.getSongDao()
            for (songInfo in list) {
                upsert(
                    SongRelate(
                        uin, id, type, songInfo.songKey, timestamp, status,
                        modifyStatus?.ordinal ?: ModifyStatus.MODIFY_STATUS_NULL.ordinal, ""
                    )
                )
                // The read queries use an INNER JOIN, so a link whose song row is missing would
                // not be returned; storing the info here keeps the song row present.
                songInfoDao.upsertInfo(songInfo)
                // 倒推
                timestamp -= 1
            }
        }
        return list.size.toLong()
    }

    /**
     * Values start from the current time, so they are above those of rows written earlier and
     * these songs sort ahead of them.
     */
    fun insertTop(
        uin: String, id: Long, type: RelateType, songs: List<SongInfo>, status: Int,
        modifyStatus: ModifyStatus?
    ) {
        var timestamp = System.currentTimeMillis()
        _db.runInTransaction {
            val songInfoDao = _db.getSongDao()
            for (songInfo in songs) {
                val value = SongRelate(
                    uin, id, type, songInfo.songKey, timestamp, status,
                    modifyStatus?.ordinal ?: ModifyStatus.MODIFY_STATUS_NULL.ordinal, ""
                )
                // 先insert, 失败说明数据存在, 再做update
                if (insert(value) == -1L) {
                    // update writes the whole value, so an existing link also takes the new status
                    // and modify status.
                    update(value)
                }
                songInfoDao.upsertInfo(songInfo)
                // 倒退
                timestamp -= 1
            }
        }
    }

    /**
     * New links get nonExistStatus. Their modify status is NULL when fromMerge is true and ORDER
     * otherwise. For a link that already exists, only the order and modify status change, and the
     * modify status becomes ORDER whatever fromMerge is.
     */
    fun order(
        uin: String, id: Long, type: RelateType, songs: List<SongInfo>, nonExistStatus: Int,
        fromMerge: Boolean
    ) {
        var timestamp = System.currentTimeMillis()
        _db.runInTransaction {
            val songInfoDao = _db.getSongDao()
            for (songInfo in songs) {
                val preset = if (fromMerge) ModifyStatus.MODIFY_STATUS_NULL
                else ModifyStatus.MODIFY_STATUS_ORDER
                val value = SongRelate(
                    uin, id, type, songInfo.songKey, timestamp, nonExistStatus, preset.ordinal, ""
                )
                // Songs [a, b] at time T: a new a is inserted with order T, while an existing b
                // keeps its status and gets order T-1.
                if (insert(value) == -1L) {
                    updateOrder(uin, id, type, songInfo.songKey, timestamp,
                        ModifyStatus.MODIFY_STATUS_ORDER.ordinal)
                }
                songInfoDao.upsertInfo(songInfo)
                // 倒退
                timestamp -= 1
            }
        }
    }

    fun delete(uin: String, id: Long, type: RelateType, song: SongInfo) {
        this.delete(uin, id, type, listOf(song))
    }

    /**
     * Each link to delete is built from uin, id, type and the song key; the time, status and
     * modify status are fixed filler values. All deletes run in one transaction.
     */
    fun delete(uin: String, id: Long, type: RelateType, list: List<SongInfo>) {
        _db.runInTransaction {
            list.forEach {
                delete(SongRelate(uin, id, type, it.songKey, 0L, 0, ModifyStatus.MODIFY_STATUS_NULL.ordinal, ""))
            }
        }
    }

    /**
     * A limit of 0 or less means no limit. A null modifyStatus matches links with any modify
     * status.
     */
    fun query(
        uin: String, id: Long, type: RelateType, status: IntArray, modifyStatus: ModifyStatus?,
        limit: Int = 0
    ): List<SongInfo> {
        // Throws before any query runs, so an IN clause with no values is never sent.
        if (status.isEmpty()) {
            throw RuntimeException("query status empty")
        }

        val songs = if (null == modifyStatus) {
            if (limit > 0) {
                query0Limit(uin, id, limit, type, *status)
            } else {
                query0(uin, id, type, *status)
            }
        } else {
            // we need it to be `ARGUMENT` mark explicitly
            @Suppress("NAME_SHADOWING")
            val modifyStatus = modifyStatus.ordinal
            if (limit > 0) {
                query1Limit(uin, id, limit, type, *status, modifyStatus = modifyStatus)
            } else {
                query1(uin, id, type, *status, modifyStatus = modifyStatus)
            }
        }

        val result = mutableListOf<SongInfo>()
        for (song in songs) {
            // Each joined Song row is wrapped in a SongInfo, keeping the sort order.
            result.add(SongInfo(song))
        }
        return result
    }

    /**
     * Returns SELF_FOLDER ids that have a link with status 1 or -1, or a link with status 0 whose
     * modify status is ORDER.
     */
    fun queryNeedPushIds(uin: String): List<Long> {
        return kotlin.run {
            // Modify status is not checked here, so these ids come first in the merged list.
            val modified = queryValidIds(
                uin, RelateType.SELF_FOLDER, intArrayOf(1, -1)
            )
            val origin = queryValidIds(
                uin, RelateType.SELF_FOLDER, intArrayOf(0), ModifyStatus.MODIFY_STATUS_ORDER.ordinal
            )
            // The two lists are joined and deduplicated, so an id found by both appears once.
            (modified + origin).distinct()
        }
    }
}
