/*
 * Writes three play-session events to a Parcel and reads them back through their CREATORs,
 * checking that media lists, null entries, indexes, flags, timestamp and state survive.
 */
package dordara.paradox

import android.app.Application
import android.net.Uri
import android.os.Parcel
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.store.model.LocalFileInfo
import dordara.paradox.modules.media.event.PlayListContentChangedEvent
import dordara.paradox.modules.media.event.PlayListIndexChangedEvent
import dordara.paradox.modules.media.event.PlaySessionStateEvent
import dordara.paradox.modules.media.list.PlaySessionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** F13: play-session events, with their media, cross a Parcel (as between the player and the UI) intact. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaySessionEventsTest {

    /**
     * setDataPosition(0) is needed because writing leaves the position at the end, where reading
     * would find nothing; the parcel is recycled only after read has built the result.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun eventsKeepTheirMediaAndOrderThroughAParcel() {
        // song carries a LocalFileInfo whose 320 is read back as quality, and next carries none,
        // so both the present and the null case cross the parcel.
        val song = PlayMediaInfo.fromUri(Uri.parse("qqmusic://song/1"), LocalFileInfo("/sdcard/1.320", 320))
        val next = PlayMediaInfo.fromUri(Uri.parse("qqmusic://song/2"), null)

        // The partial list starts with a null entry, so the check also covers nulls kept in their
        // place.
        val content = PlayListContentChangedEvent.create(7, PlayListContentChangedEvent.EventType.ADD, 1,
                listOf(song, next), listOf(null, song, next))
        val contentBack = roundTrip({ content.writeToParcel(it, 0) }, PlayListContentChangedEvent.CREATOR::createFromParcel)
        assertEquals(listOf(song, next), contentBack.data)
        assertEquals(listOf(null, song, next), contentBack.partial)
        assertEquals(1, contentBack.startIndex)
        assertEquals(320, contentBack.data[0].localFileInfo!!.quality)
        assertNull(contentBack.data[1].localFileInfo)

        // The assertions read the second and third arguments back as oldIndex and newIndex, the
        // fifth as playMediaInfo, the sixth as byUser and the last as requestPlay.
        val index = PlayListIndexChangedEvent(7, 0, 1, 2, next, true, listOf(song, next, null), false)
        val indexBack = roundTrip({ index.writeToParcel(it, 0) }, PlayListIndexChangedEvent.CREATOR::createFromParcel)
        assertEquals(0, indexBack.oldIndex)
        assertEquals(1, indexBack.newIndex)
        assertEquals(next, indexBack.playMediaInfo)
        assertEquals(true, indexBack.byUser)
        assertEquals(false, indexBack.requestPlay)
        // timestamp is not a constructor argument here, so this check needs the value written into
        // the parcel, not one made anew on reading.
        assertEquals(index.timestamp, indexBack.timestamp)

        val state = PlaySessionStateEvent(7, PlaySessionState.PREPARING, PlaySessionState.PREPARED)
        val stateBack = roundTrip({ state.writeToParcel(it, 0) }, PlaySessionStateEvent.CREATOR::createFromParcel)
        assertEquals(PlaySessionState.PREPARED, stateBack.new)
    }
}
