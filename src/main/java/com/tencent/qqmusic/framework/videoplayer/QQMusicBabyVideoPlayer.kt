/*
 * Drives one IjkMediaPlayer at a time behind the dordara.wave.IMediaPlayer contract, turning its
 * callbacks into MediaPlayerListener events plus video-size and render-state events. A start goes
 * through play or playFile, then initPlayer, which releases any old player and builds a new one
 * bound to innerListener and a Surface from displayCreator, then prepareAsync. When preparation
 * finishes, onPrepared moves state to 1 and applies a stored seek and the playWhenReady flag.
 * Native info codes are routed through onMessage, which maps them to listener calls. Elapsed play
 * time is counted with resumeTime and playbackTime around each start and pause, and the companion
 * sets up the proxy SDK once.
 */
package com.tencent.qqmusic.framework.videoplayer

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Surface
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.blackkey.apn.restrict.exceptions.NoNetworkException
import com.tencent.blackkey.backend.frameworks.network.connectivity.ConnectivityChecker
import com.tencent.blackkey.backend.frameworks.streaming.audio.exceptions.CommonPlayerException
import com.tencent.blackkey.backend.frameworks.streaming.video.VideoHttpReadException
import com.tencent.blackkey.common.utils.Event
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.proxy.VideoManager
import com.tencent.qqmusic.proxy.VideoProxy
import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkLogConfig
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import kotlin.math.max

/**
 * Wraps one IjkMediaPlayer at a time. The state codes are 0 idle, 1 prepared and 2 completed, and
 * listeners hear of every change through onPlayerStateChanged.
 */
class QQMusicBabyVideoPlayer(private val context: Context, var displayCreator: DisplayCreator) : dordara.wave.IMediaPlayer {
    private val listeners = Event<MediaPlayerListener>()
    private val videoSizeChangedListeners = Event<OnVideoSizeChangedListener>()
    private val renderStateChangedListeners = Event<OnRenderStateChangedListener>()

    /**
     * Stamped with the current wall-clock time when play is turned on while prepared, or when
     * state leaves 1 while playWhenReady is true.
     */
    private var playStartTime = 0L

    // 0: idle, 1: prepared, 2: completed
    private var state: Int = 0
    /**
     * Set only by play; playFile leaves the earlier value in place.
     */
    override var currentUri: Uri? = null
        private set
    override var playWhenReady: Boolean = false
        set(value) {
            val oldValue = field

            if (oldValue == value) {
                return
            }

            // playStartTime += now - playStartTime equals assigning now, so turning play on in
            // state 1 stamps the current wall-clock time.
            if (!oldValue && playbackState == 1) {
                playStartTime += System.currentTimeMillis() - playStartTime
            }

            field = value

            // The player is started or paused only when prepared; in other states the new value
            // waits for onPrepared, which reads it.
            if (playbackState == 1) {
                if (value) {
                    internalResume()
                } else {
                    internalPause()
                }
            }
            // Listeners hear of the flag change even when state stays put, as when play sets it
            // true at state 0 right after release.
            dispatchToListeners { onPlayerStateChanged(value, playbackState) }
        }

    override val audioSessionId: Int
        get() = player?.audioSessionId ?: 0

    override val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    override val playDuration: Long
        get() = player?.duration ?: 0L

    /**
     * Example: resumed at elapsedRealtime 10000 with 2000 already counted, a read at 13500 gives
     * 2000 + 3500 = 5500; when not playing only the counted total is returned.
     */
    override val playTime: Long
        get() = if (player?.isPlaying == true) {
            val chunkPlayTime = SystemClock.elapsedRealtime() - resumeTime
            val playTime = playbackTime + chunkPlayTime
            max(0L, playTime)
        } else {
            playbackTime
        }

    override val playbackState: Int
        get() = state

    private var playError: CommonPlayerException? = null
    private var resumeTime: Long = 0L
    /**
     * Grows only in internalPause; neither initPlayer nor release resets it, so it carries over
     * from one player to the next.
     */
    private var playbackTime: Long = 0L

    fun addVideoSizeChangedListener(listener: OnVideoSizeChangedListener) = videoSizeChangedListeners.register(listener)

    fun removeVideoSizeChangedListener(listener: OnVideoSizeChangedListener) = videoSizeChangedListeners.unregister(listener)

    fun addRenderStateChangedListener(listener: OnRenderStateChangedListener) = renderStateChangedListeners.register(listener)

    fun removeRenderStateChangedListener(listener: OnRenderStateChangedListener) = renderStateChangedListeners.unregister(listener)

    override fun addListener(listener: MediaPlayerListener) = listeners.register(listener)

    override fun removeListener(listener: MediaPlayerListener) = listeners.unregister(listener)

    private fun setState(state: Int) {
        // Leaving state 1 while playWhenReady is true stamps playStartTime, so a stop or release
        // during play records the current wall-clock time.
        if (this.state == 1 && playWhenReady && state != 1) {
            playStartTime = System.currentTimeMillis()
        }
        this.state = state
        dispatchToListeners { onPlayerStateChanged(playWhenReady, state) }
    }

    /**
     * All MediaPlayerListener events go through here; the size and render events use their own
     * Event lists.
     */
    private fun dispatchToListeners(fn: MediaPlayerListener.() -> Unit) {
        listeners.fire(fn)
    }

    private var player: IjkMediaPlayer? = null

    override fun initPlayer() {
        initSdkIfNeeded()
        // release sets loop to false, so the value is saved before and restored after it; clearing
        // playError lets onCompletion report completion again for the new player.
        val keepLoop = loop
        release()
        loop = keepLoop
        playError = null

        val mediaPlayer = IjkMediaPlayer()
        mediaPlayer.setOption(4, "enable_save_key_frame", 1)
        mediaPlayer.setOption(4, "enable_seek_audio_video_synchronization", 1)
        // All seven callbacks go to the one innerListener, which reports back through this class's
        // state and listeners.
        mediaPlayer.setOnVideoSizeChangedListener(innerListener)
        mediaPlayer.setOnPreparedListener(innerListener)
        mediaPlayer.setOnBufferingUpdateListener(innerListener)
        mediaPlayer.setOnCompletionListener(innerListener)
        mediaPlayer.setOnErrorListener(innerListener)
        mediaPlayer.setOnSeekCompleteListener(innerListener)
        mediaPlayer.setOnInfoListener(innerListener)
        // A fresh Surface is requested for every new player; message 8 asks for another one later.
        mediaPlayer.setSurface(displayCreator.create())
        mediaPlayer.setVideoDecodeMode(1)
        // This applies the loop field. setLoop stores it and changes the live player; release
        // resets it to false, except for the previous player's release above.
        mediaPlayer.setLooping(loop)
        player = mediaPlayer

        IjkLogConfig.setIjkLog(IjkLogAdapter())
    }

    override fun isCached(uri: Uri): Boolean {
        // Initialising first lets isCached work before any player has been created.
        initSdkIfNeeded()
        return VideoManager.getInstance().isCached(uri.toString())
    }

    /**
     * Maps internal message codes to listener calls; codes with no branch, including 11 and 12
     * sent by onInfo, do nothing.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, args: Any?) {
        when (what) {
            // buffering started
            1 -> {
                if (playWhenReady && currentPosition >= 0) {
                }
                dispatchToListeners { onBufferingStateChanged(true) }
            }

            // buffering ended
            2 -> {
                dispatchToListeners { onBufferingStateChanged(false) }
            }

            6 -> {
                // An args value that is not a Bundle reaches listeners as null.
                dispatchToListeners { onPlaybackReportAvailable(args as? Bundle) }
            }

            7 -> {
                // Re-sends the current flag and state unchanged.
                dispatchToListeners { onPlayerStateChanged(playWhenReady, playbackState) }
            }

            // re-attach the display surface
            8 -> {
                // The new Surface replaces the current one only in state 1.
                if (playbackState == 1) {
                    player!!.setSurface(displayCreator.create())
                }
            }

            // rendering started
            9 -> {
                renderStateChangedListeners.fire { onRenderStateStarted() }
            }

            // rendering stopped
            10 -> {
                renderStateChangedListeners.fire { onRenderStateStopped() }
            }
        }
    }

    /**
     * initPlayer releases first, which resets playWhenReady to false at state 0; setting it true
     * then only notifies listeners, and the actual start happens in onPrepared after prepareAsync.
     */
    override fun play(uri: Uri) {
        currentUri = uri
        initPlayer()
        playWhenReady = true
        prepareRawUri(uri)
    }

    /**
     * Reports state 1 to listeners without touching the player or preparing anything.
     */
    fun forceRestart() {
        setState(1)
    }

    /**
     * Unlike play, leaves currentUri and sourceUri untouched, so no HTTP error listener is
     * registered for a file.
     */
    fun playFile(file: File) {
        initPlayer()
        playWhenReady = true
        prepareFile(file)
    }

    /**
     * Does nothing when no player exists. The listener registered under sourceUri's string is
     * removed before sourceUri is cleared, since that string is its key. setState(0) runs before
     * playWhenReady is cleared, so a prepared, playing player stamps playStartTime; clearing the
     * flag at state 0 then only notifies.
     */
    override fun release() {
        if (player == null) {
            return
        }
        pendingSeekTo = 0L

        sourceUri?.let {
            VideoManager.getInstance().removeHttpErrorListener(it.toString())
        }

        player?.run {
            release()
        }
        loop = false
        sourceUri = null
        player = null
        sourceReadException = null
        setState(0)
        playWhenReady = false
    }

    private var pendingSeekTo = 0L

    /**
     * Before preparation (state 0) the position is stored and applied in onPrepared; 0 doubles as
     * no pending seek, so a stored seek to 0 is not replayed.
     */
    override fun seekTo(positionMs: Long) {
        if (playbackState != 0) {
            player?.seekTo(positionMs)
            pendingSeekTo = 0L
        } else {
            pendingSeekTo = positionMs
        }
    }

    /**
     * Stored as well so initPlayer can apply it to the next player.
     */
    override fun setLoop(loop: Boolean) {
        this.loop = loop
        player?.setLooping(loop)
    }

    override fun setVolume(volume: Float, smooth: Boolean) {
        // The same volume goes to both channels; smooth is not used.
        player?.setVolume(volume, volume)
    }

    /**
     * Keeps the stopped player object; play or playFile build a new one.
     */
    override fun stop() {
        pendingSeekTo = 0L
        player?.stop()
        setState(0)
        playWhenReady = false
    }

    /**
     * Example: resumed at 10000 and paused at 13500 adds 3500 ms to playbackTime.
     */
    private fun internalPause() {
        val duration = SystemClock.elapsedRealtime() - resumeTime
        playbackTime += duration
        player?.pause()
    }

    private fun internalResume() {
        resumeTime = SystemClock.elapsedRealtime()
        player?.start()
    }

    private var sourceUri: Uri? = null /* BTW, the final url which the player used is not this one

     This may confusing when you print, when you want to find something, but lead nothing
     */
    private var loop = false
    /**
     * Set by the HTTP error listener and cleared in release.
     */
    private var sourceReadException: Exception? = null

    private fun prepareRawUri(uri: Uri) {
        sourceUri = uri
        val us = uri.toString()

        val videoManager = VideoManager.getInstance()
        // The player is given the URL returned by VideoManager for this URI, while the error
        // listener is keyed by the original string, as release expects.
        val url = videoManager.getUrl(us)

        videoManager.addHttpErrorListener(us, object : VideoProxy.HttpErrorListener {
            override fun onHttpError(uuid: String, url: String, errorType: Int, errorSubType: Int, msg: String?, headers: Map<String, List<String>>?, responseCode: Int, retCode: Long, retSubCode: Long, ext: MutableMap<String, Any>?) {
                // A NoNetworkException when no network is available, otherwise a
                // VideoHttpReadException carrying the return codes and error subtype.
                sourceReadException = if (ApnUtils.isNetworkAvailable()) {
                    VideoHttpReadException(sourceUri?.toString(), "failed to load uri. retCode: $retCode, retSubCode: $retSubCode", url, errorSubType, retCode.toInt())
                } else {
                    NoNetworkException("没有网络")
                }

                if (retCode != 0L && errorType == 90
                        && errorSubType != 16
                        && errorSubType != 17) {
                    ConnectivityChecker.isNetworkConnected(true)
                }
            }
        })
        // player!! needs initPlayer to have run just before, as play does.
        player!!.run {
            setDataSource(this@QQMusicBabyVideoPlayer.context, Uri.parse(url))

            prepareAsync()
        }
    }

    private fun prepareFile(file: File) {
        player!!.run {
            setDataSource(this@QQMusicBabyVideoPlayer.context, Uri.fromFile(file))
            prepareAsync()
        }
    }

    interface DisplayCreator {
        fun create(): Surface
    }

    interface OnVideoSizeChangedListener {
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    interface OnRenderStateChangedListener {
        fun onRenderStateStarted()

        fun onRenderStateStopped()
    }

    inner class InnerMediaPlayerListener : IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(player: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
            videoSizeChangedListeners.fire { onVideoSizeChanged(width, height) }
        }

        /**
         * Runs after prepareAsync. State 1 is set first so listeners see prepared before the
         * stored seek and the start or pause; resumeTime is stamped here because this start
         * bypasses internalResume.
         */
        override fun onPrepared(player: IMediaPlayer) {
            setState(1)

            if (pendingSeekTo != 0L) {
                player.seekTo(pendingSeekTo)
                pendingSeekTo = 0L
            }

            if (playWhenReady) {
                resumeTime = SystemClock.elapsedRealtime()
                player.start()
            } else {
                player.pause()
            }
        }

        override fun onBufferingUpdate(player: IMediaPlayer, percent: Int) {
            // The percent is reported as progress out of a total of 100.
            dispatchToListeners { onSourceLoadProgress(percent.toLong(), 100L) }
        }

        /**
         * playError stays set until the next initPlayer, so a completion that follows an error
         * leaves state at 0 instead of 2.
         */
        override fun onCompletion(player: IMediaPlayer) {
            if (playError != null) {
                return
            }
            setState(2)
        }

        /**
         * If stop throws IllegalStateException, only state is reset and playWhenReady keeps its
         * value. Listeners get the error after the state change, with what and extra in both the
         * message and the array. Returning false leaves the event unconsumed.
         */
        override fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
            playError = CommonPlayerException(what, extra, 0)
            try {
                stop()
            } catch (e: IllegalStateException) {
                setState(0)
            }

            dispatchToListeners { onPlayerError(PlaybackException("播放错误($what:$extra)", playError, longArrayOf(what.toLong(), extra.toLong()))) }
            return false
        }

        /**
         * Only 3, 701 and 702 reach an onMessage branch that does something; false is returned for
         * every code.
         */
        override fun onInfo(player: IMediaPlayer, info: Int, extra: Int): Boolean {
            when (info) {
                // video rendering started
                3 -> {
                    onMessage(9, 0, 0, null)
                }

                6 -> {
                    onMessage(12, 0, 0, null)
                }

                10002 -> {
                    onMessage(11, 0, 0, null)
                }

                // buffering started
                701 -> {
                    onMessage(1, info, extra, null)
                }

                // buffering ended
                702 -> {
                    onMessage(2, 0, 0, null)
                }
            }
            return false
        }

        override fun onSeekComplete(player: IMediaPlayer) {
            // Reports the position read once the seek has finished.
            dispatchToListeners { onPositionDiscontinuity(currentPosition) }
        }
    }

    companion object {
        private var sdkInitiated = false

        @Synchronized
        private fun initSdkIfNeeded() {
            if (sdkInitiated) return
            sdkInitiated = true
            // Uses the application context from MusicContext, not the instance's context.
            VideoManager.init(MusicContext.context.applicationContext)
            VideoManager.getInstance().setLogger(VideoManagerLogger())
        }

        fun String?.get(): String = this ?: ""
    }

    /**
     * Declared after the methods but created at construction, before any initPlayer call can use
     * it.
     */
    private val innerListener = InnerMediaPlayerListener()

}
