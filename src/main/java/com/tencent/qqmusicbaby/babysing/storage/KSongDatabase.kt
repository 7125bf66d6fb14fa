/*
 * Defines the Room database file "KSong", which holds LocalProduct rows and converts their
 * karaMode values through KaraModeConverter; build supplies the single migration from version 1 to
 * 2.
 */
package com.tencent.qqmusicbaby.babysing.storage

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.qqmusic.framework.database.appDatabaseBuilder

@Database(entities = [LocalProduct::class], version = 2)
@TypeConverters(KaraModeConverter::class)
abstract class KSongDatabase : RoomDatabase() {

    abstract fun localProductDao(): LocalProductDao

    companion object {
        private val migration1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Version 1 rows get uploadState 0 from the default, which lets the NOT NULL
                // constraint hold for existing data.
                database.execSQL("ALTER TABLE LocalProduct ADD COLUMN uploadState INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Raising the version above 2 needs a further Migration passed to this builder.
         */
        fun build(context: Context): KSongDatabase {
            return appDatabaseBuilder(
                context, KSongDatabase::class.java, "KSong", migration1_2
            ).build()
        }
    }
}
