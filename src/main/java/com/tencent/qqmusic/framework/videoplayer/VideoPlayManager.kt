/*
 * Funnels every playback command to one shared QQMusicBabyVideoPlayer through a Handler on the
 * main looper, so callers on any thread only post messages and the player is driven on the main
 * thread. Each command method obtains a Message carrying a what code and an optional payload (URL
 * string, file path or Long position), and handleMessage dispatches on it. seekPosition is shared
 * between seek handling and getCurPosition, so a requested position can be reported before the
 * player reaches it. The player's display comes from the surface field, which only updateSurface
 * fills.
 */
package com.tencent.qqmusic.framework.videoplayer

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import com.tencent.qqmusic.framework.MusicContext
import java.io.File
import dordara.wave.MediaPlayerListener

object VideoPlayManager {
    private const val MSG_PLAY = 1
    private const val MSG_PAUSE = 2
    private const val MSG_RESUME = 3
    private const val MSG_SEEK = 4
    private const val MSG_STOP = 5
    private const val MSG_RELEASE = 6
    private const val MSG_PLAY_FILE = 7
    private const val MSG_SILENT = 8
    private const val MSG_RESUME_AND_PLAY = 9
    private const val MSG_SEEK_AND_PLAY = 10

    var uri: Uri? = null
    private var seekPosition = 0L

    /**
     * The creator reads surface when it is called, so it returns whatever surface the latest
     * updateSurface produced; if it is called while surface is still null, the !! throws.
     */
    private val videoPlayer = QQMusicBabyVideoPlayer(MusicContext.getContext(), object : QQMusicBabyVideoPlayer.DisplayCreator {
        override fun create(): Surface {
            return surface!!
        }
    })

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                MSG_PLAY -> {
                    // Clearing the old seek target makes getCurPosition report the new media's own
                    // position.
                    seekPosition = 0
                    uri = Uri.parse(msg.obj as String)
                    uri?.let {
                        videoPlayer.play(it)
                    }
                }
                MSG_PLAY_FILE -> {
                    seekPosition = 0
                    val file = File(msg.obj as String)
                    videoPlayer.playFile(file)
                }
                MSG_PAUSE -> {
                    // Pause only acts when playbackState is 1 and playback is wanted; in any other
                    // state the message is dropped.
                    if (videoPlayer.playbackState == 1 && videoPlayer.playWhenReady) {
                        videoPlayer.playWhenReady = false
                    }
                }
                MSG_RESUME -> {
                    if (videoPlayer.playbackState == 1 && !videoPlayer.playWhenReady) {
                        videoPlayer.playWhenReady = true
                    }
                }
                MSG_SEEK -> {
                    seekPosition = msg.obj as Long
                    videoPlayer.seekTo(seekPosition)
                    // resume() posts another message, so the resume runs in a later handler pass
                    // after this seek, not inline.
                    resume()
                }
                MSG_SEEK_AND_PLAY -> {
                    seekPosition = msg.obj as Long
                    videoPlayer.seekTo(seekPosition)
                    // resumeAndPlay posts MSG_RESUME_AND_PLAY, which force-restarts and sets
                    // playWhenReady without checking playbackState.
                    resumeAndPlay()
                }
                MSG_STOP -> {
                    videoPlayer.stop()
                    videoPlayer.release()
                }
                MSG_RELEASE -> {
                    videoPlayer.release()
                }
                MSG_RESUME_AND_PLAY -> {
                    videoPlayer.forceRestart()
                    videoPlayer.playWhenReady = true
                }
                MSG_SILENT -> {
                    videoPlayer.setVolume(0f, false)
                }
            }
        }
    }

    private var surface: Surface? = null
    private var displayCreator: QQMusicBabyVideoPlayer.DisplayCreator? = null
        set(value) {
            // Passing the same creator again is ignored, so its create() is not called twice; null
            // clears surface.
            if (field == value) {
                return
            }
            field = value
            surface = value?.create()
        }

    fun addListener(listener: MediaPlayerListener) {
        videoPlayer.addListener(listener)
    }

    fun removeListener(listener: MediaPlayerListener) {
        videoPlayer.removeListener(listener)
    }

    fun addVideoSizeChangedListener(listener: QQMusicBabyVideoPlayer.OnVideoSizeChangedListener) {
        videoPlayer.addVideoSizeChangedListener(listener)
    }

    fun removeVideoSizeChangedListener(listener: QQMusicBabyVideoPlayer.OnVideoSizeChangedListener) {
        videoPlayer.removeVideoSizeChangedListener(listener)
    }

    fun updateSurface(displayCreator: QQMusicBabyVideoPlayer.DisplayCreator) {
        this.displayCreator = displayCreator
    }

    /**
     * The uri field is only updated when the message is handled, so reading it right after play()
     * can still give the previous value.
     */
    fun play(uri: String) {
        val message = Message.obtain()
        message.what = MSG_PLAY
        message.obj = uri
        handler.sendMessage(message)
    }

    fun playFile(filePath: String) {
        val message = Message.obtain()
        message.what = MSG_PLAY_FILE
        message.obj = filePath
        handler.sendMessage(message)
    }

    fun pause() {
        handler.sendEmptyMessage(MSG_PAUSE)
    }

    fun resume() {
        handler.sendEmptyMessage(MSG_RESUME)
    }

    /**
     * 恢复播放并播放视频
     */
    fun resumeAndPlay() {
        handler.sendEmptyMessage(MSG_RESUME_AND_PLAY)
    }

    fun getCurPosition(): Long {
        // Example: after seek(30000) while the player reports 12000, this returns 30000; once the
        // player reports 30050, seekPosition resets to 0 and 30050 is returned from then on. A
        // backward seek that the player has not yet applied is not reported, because the larger
        // current position wins.
        return if (seekPosition > videoPlayer.currentPosition) {
            seekPosition
        } else {
            seekPosition = 0
            videoPlayer.currentPosition
        }
    }

    fun getDuration(): Long {
        return videoPlayer.playDuration
    }

    fun seek(time: Long) {
        val message = Message.obtain()
        message.what = MSG_SEEK
        message.obj = time
        handler.sendMessage(message)
    }

    fun seekAndPlay(time: Long) {
        val message = Message.obtain()
        message.what = MSG_SEEK_AND_PLAY
        message.obj = time
        handler.sendMessage(message)
    }

    /**
     * Stop also releases the player, so playback must be restarted with play or playFile.
     */
    fun stop() {
        handler.sendEmptyMessage(MSG_STOP)
    }

    fun silent() {
        handler.sendEmptyMessage(MSG_SILENT)
    }

    fun release(){
        handler.sendEmptyMessage(MSG_RELEASE)
    }

    /**
     * Reports only the requested play flag; playbackState is not checked, and the read happens on
     * the caller's thread.
     */
    fun isPlaying(): Boolean {
        return videoPlayer.playWhenReady
    }

    fun getPlayState(): Int {
        return videoPlayer.playbackState
    }
}
