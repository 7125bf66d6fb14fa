/*
 * Links media ids to song keys through MediaIdSongKey rows. querySongsByMediaId turns a media id
 * into SongInfo objects by collecting its song keys and passing them to the song DAO's
 * findSongInfos.
 */
package com.tencent.component.song.persistence

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.MediaIdSongKey
import dordara.paradox.data.store.dao.CRUD

@Dao
abstract class MediaSongDao(private val db: SongDatabase): CRUD<MediaIdSongKey> {
    @Query("SELECT * FROM MediaIdSongKey WHERE mediaId=:mediaId")
    abstract fun queryByMediaId(mediaId:Long): List<MediaIdSongKey>

    @Query("SELECT * FROM MediaIdSongKey WHERE songKey=:songKey")
    abstract fun queryBySongKey(songKey: Long): List<MediaIdSongKey>

    /**
     * If no links exist for mediaId, findSongInfos receives an empty array.
     */
    open fun querySongsByMediaId(mediaId: Long): List<SongInfo> =
        db.getSongDao().findSongInfos(
            queryByMediaId(mediaId).
                map { it.songKey }.
                toLongArray())

    @Transaction
    open fun upsert(mediaId:Long, songKeyList:LongArray) {
        // Each key becomes one row sharing the mediaId, so mediaId 7 with keys [3, 5] gives the
        // rows (3, 7) and (5, 7).
        upsertBulk(songKeyList.map { MediaIdSongKey(songKey = it, mediaId = mediaId) })
    }
}
