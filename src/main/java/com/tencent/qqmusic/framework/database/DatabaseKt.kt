/*
 * Creates a Room database builder with shared defaults: queries allowed on the main thread, a
 * custom open helper factory, and write-ahead logging.
 */
package com.tencent.qqmusic.framework.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

fun <T : RoomDatabase> appDatabaseBuilder(context: Context, clazz: Class<T>, name: String,
                                          vararg migrations: Migration): RoomDatabase.Builder<T> {
    val templateBuilder = Room.databaseBuilder(context, clazz, name)
    var builder = templateBuilder.allowMainThreadQueries()
            .openHelperFactory(OpenHelperFactory())
            .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)

    // Migrations are added only when some are passed, and the caller must still call build().
    if (migrations.isNotEmpty()) {
        builder = builder.addMigrations(*migrations)
    }

    return builder
}
