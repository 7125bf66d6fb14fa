/*
 * Room DAO for musictypelist rows, each identified by uin, type and id. The public query picks one
 * of three SQL variants, depending on whether a ModifyStatus and any status values are given.
 * Single-column updates and the bulk upsert and reorder helpers write changes back. ModifyStatus
 * is stored by its ordinal, so reordering that enum's entries would change the meaning of rows
 * already saved. The reorder helper runs all its updates in one transaction on _db.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MusicTypeListDao(val _db: SongDatabase) : CRUD<MusicTypeList> {

    open fun query(
        uin: String,
        type: RelateType,
        vararg status: Int,
        modifyStatus: ModifyStatus? = null
    ): List<MusicTypeList> {
        // Without a modifyStatus, rows are filtered only by the status values.
        return if (modifyStatus == null) {
            _query1(uin, type, *status)
        } else if (status.isEmpty()) {
            // With a modifyStatus and no status values, the status filter is dropped. For example,
            // query(u, t, modifyStatus = m) runs _query2(u, t, m.ordinal).
            _query2(uin, type, modifyStatus.ordinal)
        } else {
            // modifyStatus comes after the vararg, so it has to be passed by name.
            _query3(uin, type, *status, modifyStatus = modifyStatus.ordinal)
        }
    }

    /**
     * Rows come back with the highest `order` value first.
     */
    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND status in (:status) ORDER BY `order` DESC")
    abstract fun _query1(
        uin: String,
        type: RelateType,
        vararg status: Int
    ): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND status in (:status) AND modifyStatus=(:modifyStatus) ORDER BY `order` DESC")
    abstract fun _query3(
        uin: String, type: RelateType, vararg status: Int, modifyStatus: Int
    ): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND modifyStatus=(:modifyStatus) ORDER BY `order` DESC")
    abstract fun _query2(
        uin: String, type: RelateType, modifyStatus: Int
    ): List<MusicTypeList>

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND id=:id AND type=:type LIMIT 1")
    abstract fun queryById(uin: String, id: Long, type: RelateType): MusicTypeList?

    @Query("SELECT * FROM musictypelist WHERE uin=:uin AND type=:type AND name=:name LIMIT 1")
    abstract fun findByName(uin: String, type: RelateType, name: String): MusicTypeList?

    @Query("DELETE FROM musictypelist")
    abstract fun deleteAll()

    /**
     * OR ABORT makes a constraint violation cancel this statement and undo its changes.
     */
    @Query("UPDATE OR ABORT musictypelist SET num=:num WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updateNum(uin: String, id: Long, type: RelateType, num: Int)

    @Query("UPDATE OR ABORT musictypelist SET pic=:picture WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updatePicture(
        uin: String, id: Long, type: RelateType, picture: String
    )

    @Query("UPDATE OR ABORT musictypelist SET modify=:modify WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun _updateModify(
        uin: String, id: Long, type: RelateType, modify: Long
    )

    @Query("UPDATE OR ABORT musictypelist SET `order`=:order,`modifyStatus`=:modifyStatus WHERE uin=:uin AND id=:id AND type=:type")
    abstract fun updateOrder(
        uin: String, id: Long, type: RelateType, order: Long, modifyStatus: Int
    )

    fun upsertBulk(value: List<MusicTypeList>, status: Int, modifyStatus: ModifyStatus?) {
        // update status & modify status
        value.forEach {
            it.status = status
            // A null modifyStatus is stored as the ordinal of MODIFY_STATUS_NULL, so the column
            // never holds a null from this path.
            it.modifyStatus = modifyStatus?.ordinal ?: ModifyStatus.MODIFY_STATUS_NULL.ordinal
        }
        // This resolves to the one-argument upsertBulk inherited from CRUD, not to this method.
        upsertBulk(value)
    }

    fun order(value: List<MusicTypeList>, fromMerge: Boolean) {
        // All order updates either commit together or not at all. If an update throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the batch back.
        _db.beginTransaction()
        try {
            // Rows coming from a merge get their modify flag cleared. Other rows are marked as
            // reordered.
            val status = if (fromMerge) ModifyStatus.MODIFY_STATUS_NULL else ModifyStatus.MODIFY_STATUS_ORDER
            value.forEach {
                // The new `order` value is taken from each row's create field.
                updateOrder(it.uin, it.id, it.type, it.create, status.ordinal)
            }
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    open fun updateModify(uin: String, id: Long, type: RelateType, modify: Long) {
        _updateModify(uin, id, type, modify)
    }
}
