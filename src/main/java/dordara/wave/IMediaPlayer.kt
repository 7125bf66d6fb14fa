package dordara.wave

import android.net.Uri

/**
 * A media player backend: AndroidMediaPlayer plays through android.media.MediaPlayer. The state
 * codes of [playbackState] are 0 idle, 1 prepared and 2 completed; listeners hear of each change.
 */
interface IMediaPlayer {
    val currentUri: Uri?

    val currentPosition: Long

    val playDuration: Long

    val audioSessionId: Int

    var playWhenReady: Boolean

    val playbackState: Int

    // 累计播放时长
    val playTime: Long

    fun initPlayer()

    fun play(uri: Uri)

    fun stop()

    fun release()

    fun seekTo(positionMs: Long)

    fun setVolume(volume: Float, smooth: Boolean)

    fun setLoop(loop: Boolean)

    fun addListener(listener: MediaPlayerListener)

    fun removeListener(listener: MediaPlayerListener)

    fun isCached(uri: Uri): Boolean

    fun onMessage(what: Int, arg1: Int, arg2: Int, args: Any?)
}
