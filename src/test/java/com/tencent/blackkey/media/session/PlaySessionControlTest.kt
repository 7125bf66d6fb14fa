/*
 * Drives PlaySessionControl on an in-memory Room database and then reads the same session back
 * with a second control. Both controls run on the trampoline scheduler, so writes finish before
 * the next line runs.
 */
package com.tencent.blackkey.media.session

import android.net.Uri
import androidx.room.Room
import com.tencent.blackkey.media.persistence.MediaPlayDatabase
import dordara.paradox.data.entity.PlayListInfo
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.entity.PlaySessionInfo
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaySessionControlTest {

    /**
     * F13: a session plays through its list, and a new control over the same database takes the
     * session up at the stored list and position.
     */
    @Test
    fun playsThroughListAndResumesFromDatabase() {
        // Main-thread queries are allowed because the trampoline scheduler runs database work on
        // the calling thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MediaPlayDatabase::class.java)
                .allowMainThreadQueries().build()
        val media = listOf("a", "b", "c").map { PlayMediaInfo(Uri.parse("file:///music/$it.mp3"), null) }
        val control = PlaySessionControl(db, Schedulers.trampoline())
        // Session 7 starts at the first item; the statistics' first value comes back as topId, 3.
        control.initSession(7, PlayListInfo(0, 0, media.toMutableList()), PlaySessionInfo.Statistics(3, 1, "top"))

        // get is relative to the current position: at "a", get(1) is "b".
        assertEquals(media[1], control.get(1))
        control.updateIndex(control.get(1)!!, true, true)
        // After moving to "b", get(1) is "c".
        assertEquals(media[2], control.get(1))

        val resumed = PlaySessionControl(db, Schedulers.trampoline())
        resumed.initiate(7)
        assertEquals(media, resumed.getMediaList())
        // The resumed control starts at the stored position, "b".
        assertEquals(media[1], resumed.get(0))
        assertEquals(3L, resumed.statistics.topId)
        db.close()
    }
}
