/*
 * Room data access for the song table: it reads, inserts, updates and deletes Song rows. The
 * SongInfo variants unwrap their argument with song() before delegating, or wrap results in
 * SongInfo. Upserts run an insert that ignores conflicts, then update every row whose insert
 * returned -1. Search helpers run LIKE queries and turn the matched songs into AlbumEntity or
 * Singer values, trimming the result to a limit in Kotlin.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.Singer
import com.tencent.component.song.definition.SongType
import kotlin.jvm.JvmSuppressWildcards
import dordara.paradox.data.entity.AlbumEntity

/**
 * The db constructor argument is used only for explicit transactions, in upsertSong and
 * updateFilePathsToNull.
 */
@Dao
abstract class SongDao(private val db: SongDatabase) {
    @Query("SELECT * FROM song WHERE songId = :id AND songType = :type LIMIT 1")
    abstract fun findSongByIdAndType(id: Long, type: SongType): Song?

    fun findSongInfo(id: Long, type: SongType) = findSongByIdAndType(id, type)?.let { SongInfo(it) }

    @Query("SELECT * FROM song WHERE songKey = :key")
    abstract fun findSongByKey(key: Long): Song?

    fun findSongInfo(key: Long) = findSongByKey(key)?.let { SongInfo(it) }

    /**
     * Room expands IN (:key) into one bind parameter per array element. Keys with no row are
     * simply absent, and the result order is not tied to the array order.
     */
    @Query("SELECT * FROM song WHERE `songKey` IN (:key)")
    abstract fun findSongsByKeys(key: LongArray): List<Song>

    fun findSongInfos(key: LongArray) = findSongsByKeys(key).map { SongInfo(it) }

    /**
     * With IGNORE, a conflicting insert returns -1 instead of throwing, and upsertSong relies on
     * that value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(value: Song): Long

    fun insertInfo(value: SongInfo) = insert(value.song())

    /**
     * Returns the number of rows changed, which is 0 when no row has the song's primary key.
     */
    @Update(onConflict= OnConflictStrategy.IGNORE)
    abstract fun update(value: Song): Int

    fun updateInfo(value: SongInfo) = update(value.song())

    @Delete
    abstract fun delete(value: Song)

    fun deleteInfo(value: SongInfo) = delete(value.song())

    /**
     * Insert and update run in one transaction, so other writers cannot act between them.
     */
    private fun upsertSong(song: Song) {
        try {
            db.beginTransaction()
            val result = insert(song)
            if (result == -1L) {
                update(song)
            }
            // Without this call, endTransaction in the finally block rolls the transaction back,
            // including after an exception.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun upsertInfo(value: SongInfo) = upsertSong(value.song())

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @JvmSuppressWildcards
    abstract fun insertBulk(value: Collection<Song>): LongArray

    @JvmSuppressWildcards
    fun insertInfos(value: Collection<SongInfo>) = insertBulk(value.map(SongInfo::song))

    @Update(onConflict = OnConflictStrategy.FAIL)
    @JvmSuppressWildcards
    abstract fun updateBulk(value: Collection<Song>)

    @JvmSuppressWildcards
    fun updateInfos(value: Collection<SongInfo>) = updateBulk(value.map(SongInfo::song))

    @Delete
    @JvmSuppressWildcards
    abstract fun deleteBulk(value: Collection<Song>)

    @JvmSuppressWildcards
    fun deleteInfos(value: Collection<SongInfo>) = deleteBulk(value.map(SongInfo::song))

    @JvmSuppressWildcards
    internal fun updateIgnoredSongs(value: Collection<Song>) {
        // The returned array has one entry per input song, in iteration order. For example, [10,
        // -1, 12] means only the second song already existed, so only that song is passed to
        // updateBulk.
        val songChangePositions = insertBulk(value)
        // Songs whose insert was ignored (-1) already exist and are updated instead.
        val updateCount = songChangePositions.count { it == -1L }
        val songsToUpdate = ArrayList<Song>(updateCount)
        value.forEachIndexed { i, song ->
            if (songChangePositions[i] == -1L) {
                songsToUpdate += song
            }
        }
        updateBulk(songsToUpdate)
    }

    @JvmSuppressWildcards
    fun upsertInfos(value: Collection<SongInfo>) {
        updateIgnoredSongs(value.map(SongInfo::song))
    }

    @Query("DELETE FROM song")
    abstract fun clearAll()

    @Query("SELECT count(*) FROM song")
    abstract fun count2(): Int

    @Query("UPDATE song SET localPath= \"\" WHERE localPath=:raw")
    abstract fun updateFilePathToNull(raw: String)

    fun updateFilePathsToNull(raws: List<String>) {
        // All path updates commit together, or none of them does if one throws.
        db.runInTransaction {
            raws.forEach {
                updateFilePathToNull(it)
            }
        }
    }

    /**
     * The name is used as the LIKE pattern exactly as given, so callers add any % wildcards. The
     * limit is applied in SQL.
     */
    @Query("SELECT * FROM Song WHERE name LIKE :name LIMIT :limit")
    abstract fun searchSongsByName(name: String, limit: Int): List<Song>

    fun searchInfosByName(name: String, limit: Int): List<SongInfo> {
        return searchSongsByName(name, limit).map { SongInfo(it) }
    }

    /**
     * GROUP BY albumId returns one song per album. The limit is applied only later, in
     * searchAlbumsByName.
     */
    @Query("SELECT * FROM Song WHERE albumName LIKE :name GROUP BY albumId")
    abstract fun searchSongsByAlbumName(name: String): List<Song>

    fun searchAlbumsByName(name: String, limit: Int): List<AlbumEntity> {
        val songs = searchSongsByAlbumName(name)
        val albums = songs.map {
            AlbumEntity().also { album ->
                album.id = it.albumId
                album.title = it.albumName
            }
        }
        return albums.take(limit)
    }

    /**
     * Matches the name as a "name":"…" fragment inside the stored singers text. For example, Ann
     * matches "name":"Ann" but not "name":"Anna".
     */
    @Query("SELECT * FROM Song WHERE singers LIKE '%\"name\":\"' || :name || '\"%'")
    abstract fun searchSongsBySingerName(name: String): List<Song>

    fun searchSingersByName(name: String, limit: Int): List<Singer> {
        val songs = searchSongsBySingerName(name)
        // Collects every singer of every matched song, so the list can include other singers and
        // repeats before take(limit).
        val singers = songs.flatMap { it.singers }
        return singers.take(limit)
    }
}
