/*
 * Database tests for the app's song store. Songs are built from server-style JSON, written through
 * the DAOs and read back. The tests cover the song columns, lookup by key and by id with type,
 * related lists filtered by an int array, the local list's order, and media-to-song links.
 */
package com.tencent.component.song

import com.google.gson.Gson
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.persistence.RelateType
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.component.song.remotesource.entity.SongInfoGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongDatabaseTest {
    /** The app's own "song" database, as MusicContext opens it. */
    private val db get() = MusicContext.get().songDatabase

    /**
     * Parses server JSON with Gson and wraps it as a SongInfo; the id also sets the mid, "m" plus
     * id, and the media mid, "mm" plus id.
     */
    private fun song(id: Long, name: String) = SongInfo(Gson().fromJson(
        """{"id":$id,"type":0,"name":"$name","mid":"m$id","interval":200,
           "file":{"media_mid":"mm$id","size_96aac":100},"singer":[{"id":7,"name":"Singer"}],
           "action":{"switch":3}}""", SongInfoGson::class.java))

    /** A song from the server is stored with all its columns and read back as the same song. */
    @Test
    fun songRoundTrip() {
        val info = song(42, "Twinkle")
        db.getSongDao().upsertInfo(info)
        // Reads the song back by the key it was stored under.
        val read = db.getSongDao().findSongInfo(info.key())!!
        assertEquals(SongType.NORMAL, read.type())
        assertEquals("Twinkle", read.name())
        assertEquals("mm42", read.mediaMid())
        assertEquals(100L, read.file().size96aac)
        assertEquals("Singer", read.song().firstSinger().name)
        assertEquals(200L, read.duration())
        assertEquals(3, read.songSwitch())
        // A song parsed from server JSON has no local file path.
        assertNull(read.song().filePath)
        // Looking up by id 42 and type NORMAL finds the same row as the key.
        assertEquals(info.key(), db.getSongDao().findSongInfo(42, SongType.NORMAL)!!.key())
    }

    /** Lists keep their order (newest first) and join to the stored songs. */
    @Test
    fun relatedAndLocalLists() {
        val a = song(1, "A")
        val b = song(2, "B")
        // The list is stored with the value 1; a query returns rows only if its int array contains
        // that value, so intArrayOf(0) returns none.
        db.getSongRelateDao().upsert("u", 9, RelateType.FAVOR_SONG, listOf(a, b), 1, null)
        assertEquals(listOf("A", "B"), db.getSongRelateDao().query("u", 9, RelateType.FAVOR_SONG, intArrayOf(1), null).map { it.name() })
        assertEquals(0, db.getSongRelateDao().query("u", 9, RelateType.FAVOR_SONG, intArrayOf(0), null).size)

        db.getLocalSongRelateDao().insert(listOf(a, b))
        // a then b are inserted and read back as b then a.
        assertEquals(listOf("B", "A"), db.getLocalSongRelateDao().query().map { it.name() })
        // Links media 5 to song a's key; the query joins the link to the stored song.
        db.getMediaSongDao().upsert(5, longArrayOf(a.key()))
        assertEquals(listOf("A"), db.getMediaSongDao().querySongsByMediaId(5).map { it.name() })
    }
}
