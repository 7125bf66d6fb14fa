package dordara.paradox.data.entity

import dordara.paradox.modules.media.list.RepeatMode
import dordara.paradox.modules.media.list.ShiftMode

/**
 * A play session: its play list, modes and where it was started from.
 */
class PlaySessionInfo(val sessionId: Int) {
    var repeatMode: Int = RepeatMode.REPEAT_ALL
    var shiftMode: Int = ShiftMode.SHIFT_FORWARD
    var playList = PlayListInfo()
    val statistics = Statistics()

    /**
     * Where the session's media came from, kept for reports.
     */
    class Statistics @JvmOverloads constructor(
            var topId: Long = 0,
            var topType: Int = 0,
            var globalMediaPath: String = "") {

        fun copyFrom(other: Statistics) {
            topId = other.topId
            topType = other.topType
            globalMediaPath = other.globalMediaPath
        }
    }

    override fun toString() = "PlaySessionInfo(sessionId=$sessionId, repeatMode=$repeatMode, shiftMode=$shiftMode, size=${playList.size})"
}
