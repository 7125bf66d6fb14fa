/*
 * Wraps an IMediaPlayer, delegating every member it does not override, and records the media being
 * played before passing a normalized uri to the player.
 */
package dordara.paradox.modules.media.playback

import android.net.Uri
import android.text.TextUtils
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.modules.media.control.IPlaybackControl
import dordara.wave.IMediaPlayer

class PlaybackControlImpl(private val mediaPlayer: IMediaPlayer) : IPlaybackControl, IMediaPlayer by mediaPlayer {
    override var currentPlayMedia: PlayMediaInfo? = null

    override fun play(uri: Uri) {
        val u = getPlayUri(uri)
        currentPlayMedia = PlayMediaInfo.fromUri(u, null)
        mediaPlayer.play(u)
    }

    override fun play(playMediaInfo: PlayMediaInfo) {
        // Only this overload stops the player first; if getPlayUri then throws, currentPlayMedia
        // already holds the new info.
        mediaPlayer.stop()

        currentPlayMedia = playMediaInfo
        mediaPlayer.play(getPlayUri(playMediaInfo.uri))
    }

    // Empty and "file" schemes are wrapped into a path-based uri; "soiree" is rejected.
    private fun getPlayUri(uri: Uri): Uri {
        val scheme = uri.scheme
        return if (TextUtils.isEmpty(scheme) || scheme == "file") {
            Uri.Builder()
                    .scheme(scheme)
                    .encodedAuthority(uri.encodedAuthority)
                    .apply { if (scheme == "file") path(uri.path) else appendPath(uri.toString()) }
                    .build()
        } else if (scheme == "soiree") {
            throw IllegalArgumentException("unknown scheme: $scheme")
        } else {
            uri
        }
    }
}
