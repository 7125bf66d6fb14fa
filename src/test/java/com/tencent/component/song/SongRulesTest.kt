/*
 * Unit checks for song rules that need no database. They cover streaming quality choice from file
 * sizes and a switch value, bitrate by quality and use, mapping of the song type code, and
 * Song.copy keeping fields, singers, the local file and the pay state.
 */
package com.tencent.component.song

import com.tencent.component.song.definition.Singer
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongQualitySwitch
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.remotesource.entity.SongFileGson
import dordara.paradox.data.store.model.LocalFileInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SongRulesTest {

    /** Streaming gets the best quality that both the files and the song's switch allow, down to NULL. */
    @Test
    fun qualityChoice() {
        // Only the 96 aac and 192 aac sizes are non-zero.
        val file = SongFileGson().apply { size96aac = 1; size192Aac = 1 }
        // switch 0b0111: bit 0 (valid), 2 (NORMAL) and 4 (HQ)
        val switch = SongQualitySwitch.createStreamingSwitch(file, 7)
        // SQ is asked for but not allowed, so the best allowed quality, HQ, is returned.
        assertEquals(SongQuality.HQ, SongQualitySwitch.findAvailable(SongQuality.SQ, switch))
        // 6 is 0b0110: NORMAL and HQ are set but bit 0 is clear, so nothing is available.
        assertEquals(SongQuality.NULL, SongQualitySwitch.findAvailable(SongQuality.SQ, SongQualitySwitch.createStreamingSwitch(file, 6)))
        assertEquals(96, SongQualityUtil.getBitrateFromQuality(SongType.NORMAL, SongQuality.NORMAL, SongQualityUtil.QualityType.Play))
        // The same NORMAL quality maps to 96 when playing and to 128 when downloading.
        assertEquals(128, SongQualityUtil.getBitrateFromQuality(SongType.NORMAL, SongQuality.NORMAL, SongQualityUtil.QualityType.Download))
        assertEquals(SongType.NORMAL, SongType.of(0))
    }

    /** A parcel copy keeps the written fields, the singers and the local file. */
    @Test
    fun parcelCopy() {
        val song = Song(3001, 3, SongType.NORMAL).apply {
            name = "n"
            singers = listOf(Singer(1, "m", "s", "t", 0, ""))
            filePath = LocalFileInfo("/a.m4a", 128)
            // A track price of 1 makes pay() return true, and the copy must keep it.
            payTrackPrice = 1
        }
        // copy() has to carry over the singers list and the LocalFileInfo, not just plain fields.
        val copy = song.copy()
        assertEquals("n", copy.name)
        assertEquals("s", copy.singers[0].name)
        assertEquals("/a.m4a", copy.filePath!!.path)
        assertEquals(true, copy.pay())
    }
}
