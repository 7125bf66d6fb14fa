package dordara.paradox.modules.media.list

import android.net.Uri
import dordara.paradox.data.entity.PlayListInfo
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.entity.PlaySessionInfo

interface IPlaySessionControl {
    /**
     * Initializes the session with the given play list and statistics.
     */
    fun initSession(sessionId: Int, playListInfo: PlayListInfo, statistics: PlaySessionInfo.Statistics)

    /**
     * Sets the play list with the given repeat and shift modes.
     */
    fun setPlayList(playListInfo: PlayListInfo, @ShiftMode repeatMode: Int, shiftMode: Int)

    /**
     * Session to clean and prepare to finish.
     */
    fun release()

    var shiftMode: Int

    @get:ShiftMode
    var repeatMode: Int

    val sessionId: Int

    val statistics: PlaySessionInfo.Statistics

    var playState: PlaySessionState

    fun setMedia(mediaList: List<PlayMediaInfo>)

    fun addMedia(@AddMode mode: Int, mediaList: List<PlayMediaInfo>): Int

    fun removeMedia(mediaList: List<PlayMediaInfo>)

    fun clearAll()

    fun updateIndex(playMediaInfo: PlayMediaInfo, byUser: Boolean, play: Boolean): Boolean

    /**
     * Get the media at the given distance in the given direction.
     */
    operator fun get(direction: Int, distance: Int): PlayMediaInfo?

    /**
     * Get the media of the given index of current list.
     */
    fun getAt(index: Int): PlayMediaInfo?

    /**
     * Get the media next in the given direction.
     */
    operator fun get(direction: Int): PlayMediaInfo?

    fun find(playMedia: PlayMediaInfo): PlayMediaInfo?

    /**
     * Get the index in current list for the given direction.
     */
    fun getIndex(direction: Int): Int

    /**
     * Get current list for current playing.
     */
    fun getMediaList(): List<PlayMediaInfo>

    fun indexOf(playUri: Uri): Int

    fun initiate(sessionId: Int)

    fun addSessionListener(playSessionListener: PlaySessionListener)

    fun removeSessionListener(playSessionListener: PlaySessionListener)
}
