/*
 * Keeps a locally ordered list of songs. Each insert saves the SongInfo through the song DAO and
 * writes a LocalSongRelate link with an order value, inside one transaction. query reads the
 * linked songs back as SongInfo, newest first.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.component.song.Song
import com.tencent.component.song.SongInfo
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class LocalSongRelateDao(private val _db: SongDatabase) : CRUD<LocalSongRelate> {
    /**
     * Only songs with a positive songId are returned, and higher local_order values (later
     * inserts) come first.
     */
    @Query("SELECT song.* FROM song INNER JOIN localsongrelate ON song.songKey = localsongrelate.local_song_key WHERE song.songId > 0 ORDER BY localsongrelate.`local_order` DESC")
    abstract fun query0():List<Song>

    fun insert(song: SongInfo) {
        insert(listOf(song))
    }

    @Transaction
    open fun insert(songs:List<SongInfo>) {
        // each song gets its own, increasing order value
        var order = System.currentTimeMillis()
        val songDao = _db.getSongDao()
        for (songInfo in songs) {
            songDao.upsertInfo(songInfo)
            // Post-increment gives each song its own order: with a clock of 1000, three songs get
            // 1000, 1001 and 1002, so the last one in the list sorts first.
            upsert(LocalSongRelate(songInfo.songKey,order++))
        }
    }

    @Transaction
    open fun delete(songs:List<SongInfo>) {
        for (si in songs) {
            delete(LocalSongRelate(si.songKey, 0))
        }
    }

    fun query(): List<SongInfo> = query0().map { SongInfo(it) }
}
