/*
 * Room database definition holding one User table, with type converters for Gender and LoginType
 * fields and a schema migration from version 1 to 2.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.qqmusic.framework.module.interfaces.login.user.GenderConverter
import com.tencent.qqmusic.framework.module.interfaces.login.user.LoginTypeConverter
import com.tencent.qqmusic.framework.module.interfaces.login.user.User

/**
 * The version must match the highest target in migrations, or Room has no path to open older
 * files.
 */
@Database(
    entities = [User::class],
    version = 2
)
@TypeConverters(
    GenderConverter::class,
    LoginTypeConverter::class
)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    companion object {
        /**
         * Upgrades a version 1 file in place by adding four VIP columns, so stored users survive
         * the upgrade.
         */
        val migrations: Array<Migration> = arrayOf(
            object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // NOT NULL with a DEFAULT lets existing rows get a value; the column
                    // definitions must match what Room expects for the User entity, or schema
                    // validation fails on open.
                    database.execSQL("ALTER TABLE User ADD COLUMN vip_flag INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE User ADD COLUMN vip_level INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE User ADD COLUMN vip_start_time TEXT NOT NULL DEFAULT ''")
                    database.execSQL("ALTER TABLE User ADD COLUMN vip_end_time TEXT NOT NULL DEFAULT ''")
                }
            }
        )
    }
}
