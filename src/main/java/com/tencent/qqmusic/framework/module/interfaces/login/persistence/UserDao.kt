/*
 * Room data access object for the stored User rows, with upsert, bulk upsert, fetch-one and
 * delete-all operations.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.persistence

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.qqmusic.framework.module.interfaces.login.user.User
import kotlin.jvm.JvmSuppressWildcards
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class UserDao : CRUD<User> {

    /**
     * Runs the inherited upsert inside one Room transaction, so its steps commit or roll back
     * together.
     */
    @Transaction
    override fun upsert(value: User): User {
        return super.upsert(value)
    }

    @Transaction
    @JvmSuppressWildcards
    override fun upsertBulk(value: Collection<User>) {
        super.upsertBulk(value)
    }

    /**
     * Returns an arbitrary single User, or null when the table is empty.
     */
    @Query("SELECT * FROM User LIMIT 1")
    abstract fun queryTop(): User?

    @Query("DELETE FROM User")
    abstract fun clear()

}
