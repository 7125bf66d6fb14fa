/*
 * Declares a Room database at schema version 2 over five tables: play media, play lists, play
 * sessions, and two junction tables linking lists to sessions and lists to media. Each abstract
 * DAO property is implemented by Room's generated subclass. The companion holds the migrations,
 * which must be passed to the database builder so that a version-1 file can be upgraded in place.
 */
package com.tencent.blackkey.media.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.blackkey.media.persistence.dao.PlayListDao
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDao
import com.tencent.blackkey.media.persistence.dao.PlayMediaDao
import com.tencent.blackkey.media.persistence.dao.PlaySessionDao
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDao
import com.tencent.blackkey.media.session.BaseDao
import dordara.paradox.data.store.model.PlayMedia
import dordara.paradox.data.store.model.PlayList
import dordara.paradox.data.store.model.PlaySession
import dordara.paradox.data.store.model.junction.PlayListMediaRef
import dordara.paradox.data.store.model.junction.PlayListSessionRef

@Database(
        entities = [
            PlayMedia::class,
            PlayList::class,
            PlaySession::class,
            PlayListSessionRef::class,
            PlayListMediaRef::class
        ],
        version = 2
)
abstract class MediaPlayDatabase : RoomDatabase() {
    abstract val playSessionDao: PlaySessionDao
    abstract val playListDao: PlayListDao
    abstract val playMediaDao: PlayMediaDao
    abstract val playListPlayMediaDao: PlayListPlayMediaDao
    abstract val playSessionPlayListDao: PlaySessionPlayListDao
    abstract val mediaPlayDao: BaseDao

    companion object {
        // Schema migrations: version 1 -> 2 adds columns to PlaySession
        val migrations = arrayOf<Migration>(
                object : Migration(1, 2) {
                    // Room runs this once when it opens a version-1 file. The added columns must
                    // match the PlaySession entity, or Room's schema check fails after the
                    // migration.
                    override fun migrate(database: SupportSQLiteDatabase) {
                        // SQLite requires a default when ALTER TABLE adds a NOT NULL column, so
                        // existing sessions get an empty path and zero for both ids.
                        database.execSQL("ALTER TABLE PlaySession ADD COLUMN globalMediaPath TEXT NOT NULL DEFAULT ''")
                        database.execSQL("ALTER TABLE PlaySession ADD COLUMN topId INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE PlaySession ADD COLUMN topType INTEGER NOT NULL DEFAULT 0")
                    }
                })
    }
}
