/*
 * Generic Room DAO base for entity DAOs, where insert and insertBulk ignore conflicts and return
 * -1 for each conflicting row. upsert and upsertBulk use that -1 to send those values to an update
 * instead, inside one transaction. New row ids are copied back into Identifiable values.
 */
package dordara.paradox.data.store.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update
import kotlin.jvm.JvmSuppressWildcards
import dordara.paradox.data.store.model.Identifiable

interface CRUD<T> {
    /**
     * With IGNORE, insert returns -1 on a conflict, which switches to an update. Otherwise the new
     * row id is written back into Identifiable values.
     */
    @Transaction
    fun upsert(value: T): T {
        val id = insert(value)
        // Room's update matches the existing row by primary key.
        if (id == -1L) update(value)
        else if (value is Identifiable) value.id = id.toInt()
        return value
    }

    @Transaction
    @JvmSuppressWildcards
    fun upsertBulk(value: Collection<T>) {
        val ids = insertBulk(value)
        // insertBulk returns one id per value in iteration order, so idx lines up. For example,
        // ids [5, -1, 7] put only the second value into update.
        val update = value.filterIndexed { idx, _ ->
            ids[idx] == -1L
        }
        value.forEachIndexed { index, v ->
            if (ids[index] != -1L && v is Identifiable) {
                // Only rows that were actually inserted get a new id; updated values keep the id
                // they already carried.
                v.id = ids[index].toInt()
            }
        }
        updateBulk(update)
    }
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(value: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @JvmSuppressWildcards
    fun insertBulk(value: Collection<T>): LongArray

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(value: T): Int

    @Update(onConflict = OnConflictStrategy.FAIL)
    @JvmSuppressWildcards
    fun updateBulk(value: Collection<T>)

    @Delete
    fun delete(value: T)

    @Delete
    @JvmSuppressWildcards
    fun deleteBulk(value: Collection<T>)
}
