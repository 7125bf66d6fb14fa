package dordara.paradox.modules.media.control

import android.net.Uri
import dordara.paradox.data.entity.PlayMediaInfo

/**
 * Plays the media of a play session and remembers which one it is.
 */
interface IPlaybackControl {
    var currentPlayMedia: PlayMediaInfo?

    fun play(uri: Uri)

    fun play(playMediaInfo: PlayMediaInfo)
}
