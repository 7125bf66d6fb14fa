/*
 * Checks that SongDatabase.MIGRATIONS turns a version-6 song database into version 7 and keeps its
 * rows. The test builds the current schema, rewrites it by hand into the older shape, and opens it
 * again with the migrations.
 */
package com.tencent.component.song

import android.database.sqlite.SQLiteDatabase
import com.tencent.component.song.persistence.SongDatabase
import com.tencent.qqmusic.framework.database.appDatabaseBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SongMigrationTest {

    /** A version 6 database (TagEntity without trace and tjReport) opens as version 7 and keeps its rows. */
    @Test
    fun upgradeFromVersion6() {
        val app = RuntimeEnvironment.getApplication()
        val name = "song_upgrade"
        // Opening the writable database once creates the file and tables; it is closed before the
        // raw edit.
        appDatabaseBuilder(app, SongDatabase::class.java, name).build().apply { openHelper.writableDatabase; close() }
        // Raw SQLite removes the two TagEntity columns, adds one row, and sets the stored version
        // to 6.
        SQLiteDatabase.openDatabase(app.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("ALTER TABLE TagEntity DROP COLUMN trace")
            it.execSQL("ALTER TABLE TagEntity DROP COLUMN tjReport")
            it.execSQL("INSERT INTO TagEntity (id, type, title, subId, hasGeneralInfo, isCreatorTag) VALUES (5, 1, 'kids', 0, 0, 0)")
            it.version = 6
        }
        // The migrations are spread into the varargs, so Room runs the 6-to-7 step when the
        // database opens.
        val db = appDatabaseBuilder(app, SongDatabase::class.java, name, *SongDatabase.MIGRATIONS).build()
        assertEquals("kids", db.getTagDao().query(5)?.title)
        // After opening, the stored schema version is 7.
        assertEquals(7, db.openHelper.readableDatabase.version)
        db.close()
    }
}
