/*
 * Room access to saved takes (LocalProduct rows). Inserts ignore conflicts and report -1 for an id
 * that already exists, which upsert turns into an update inside one transaction. The remaining
 * queries read, delete or change rows by id or babyId, and updateUploadState writes only the
 * upload state column.
 */
package com.tencent.qqmusicbaby.babysing.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class LocalProductDao {

    /**
     * With IGNORE, a row whose id already exists is left unchanged and the returned row id is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(localProduct: LocalProduct): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(localProducts: Collection<LocalProduct>): LongArray

    @Delete
    abstract fun delete(localProduct: LocalProduct)

    @Delete
    abstract fun delete(localProducts: Collection<LocalProduct>)

    /**
     * Returns the number of rows changed; 0 when no row has the product's id.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun update(localProduct: LocalProduct): Int

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun update(localProducts: Collection<LocalProduct>)

    /**
     * Inserts, or updates the row with the same id; a new row's id is written back.
     */
    @Transaction
    open fun upsert(localProduct: LocalProduct): LocalProduct {
        val id = insert(localProduct)
        // With id 0 the database assigns a new id, so -1 only comes from a non-zero id already
        // stored. For example, a product with id 7 that is already saved is rewritten by update,
        // while a product with id 0 gets its new id, such as 12, written back below.
        if (id == -1L) {
            update(localProduct)
        } else {
            localProduct.id = id
        }
        return localProduct
    }

    @Transaction
    open fun upsert(localProducts: Collection<LocalProduct>) {
        // Each single upsert runs inside this outer transaction, so the whole batch is committed
        // or rolled back together.
        localProducts.forEach { upsert(it) }
    }

    @Query("DELETE FROM LocalProduct WHERE id == :id")
    abstract fun deleteById(id: Long)

    /**
     * An id with no row changes nothing and raises no error.
     */
    @Query("UPDATE LocalProduct SET uploadState =:uploadState WHERE id == :id")
    abstract fun updateUploadState(id: Long, uploadState: Int)

    @Query("SELECT * FROM LocalProduct")
    abstract fun getAll(): List<LocalProduct>

    /**
     * Null when no row has that id.
     */
    @Query("SELECT * FROM LocalProduct WHERE id == :id LIMIT 1")
    abstract fun getById(id: Long): LocalProduct?

    @Query("SELECT * FROM LocalProduct WHERE babyId == :babyId")
    abstract fun getByBabyId(babyId: String): List<LocalProduct>
}
