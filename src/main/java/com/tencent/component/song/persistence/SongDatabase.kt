/*
 * Declares the Room database that holds songs, their relations, play-list history, music type
 * lists, tags and media mappings, with one DAO accessor per area. MIGRATIONS carries the schema
 * from version 1 up to 7. Each step only adds columns, so existing rows keep their data and get
 * the column default or null.
 */
package com.tencent.component.song.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.component.song.Song
import com.tencent.component.song.definition.MediaIdSongKey
import com.tencent.component.song.definition.MediaIdTagId
import com.tencent.component.song.definition.TagEntity

/**
 * Raise this version together with a new Migration whose end version matches it; otherwise Room
 * has no path to open an older file.
 */
@Database(
    entities = [
        Song::class,
        LocalSongRelate::class,
        SongRelate::class,
        PlayListHistory::class,
        MusicTypeList::class,
        TagEntity::class,
        MediaIdTagId::class,
        MediaIdSongKey::class
    ],
    version = 7)
/**
 * Converters declared at database level apply to every entity and DAO of this database.
 */
@TypeConverters(Song.SongTypeConverter::class, Song.SongQualityConverter::class, Song.SingerConverter::class, Song.SongFileConverter::class, RelateTypeConverter::class)
abstract class SongDatabase : RoomDatabase() {
    abstract fun getSongDao(): SongDao
    abstract fun getLocalSongRelateDao(): LocalSongRelateDao
    abstract fun getSongRelateDao(): SongRelateDao
    abstract fun getPlayListHistoryDao(): PlayListHistoryDao
    abstract fun getMusicTypeListDao(): MusicTypeListDao
    abstract fun getTagDao(): TagDao
    abstract fun getMediaSongDao(): MediaSongDao
    abstract fun getMediaTagDao(): MediaTagDao

    companion object {
        /**
         * Room chains consecutive steps, so a version 3 file runs 3→4, 4→5, 5→6 and 6→7 in that
         * order.
         */
        val MIGRATIONS: Array<Migration> = arrayOf(
            object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // A NOT NULL column added with ALTER TABLE needs a default, so existing rows
                    // get the text '0'.
                    database.execSQL("ALTER TABLE MusicTypeList ADD COLUMN playCount TEXT NOT NULL DEFAULT '0'")
                    database.execSQL("ALTER TABLE MusicTypeList ADD COLUMN favCount TEXT NOT NULL DEFAULT '0'")
                }
            },
            object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE TagEntity ADD COLUMN subId INTEGER NOT NULL DEFAULT 0")
                }
            },
            object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // These columns allow null, so older rows hold null in both.
                    database.execSQL("ALTER TABLE Song ADD COLUMN trace TEXT")
                    database.execSQL("ALTER TABLE Song ADD COLUMN tjReport TEXT")
                }
            },
            object : Migration(4, 5) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE TagEntity ADD COLUMN hasGeneralInfo INTEGER NOT NULL DEFAULT 0")
                }
            },
            object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE TagEntity ADD COLUMN isCreatorTag INTEGER NOT NULL DEFAULT 0")
                }
            },
            object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE TagEntity ADD COLUMN trace TEXT")
                    database.execSQL("ALTER TABLE TagEntity ADD COLUMN tjReport TEXT")
                }
            }
        )
    }
}
