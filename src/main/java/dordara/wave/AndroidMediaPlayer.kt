/*
 * Wraps one android.media.MediaPlayer behind IMediaPlayer, turning play, seek and stop calls into
 * player actions and its callbacks into state changes for registered listeners. Each play call
 * rebuilds the player and a new HandlerThread through initPlayer, sets playWhenReady, and starts
 * async preparation. onPrepared then applies any seek queued while idle and starts playback on the
 * handler thread. State is an int (0 idle, 1 prepared, 2 completed) changed only through setState,
 * which notifies listeners. Most members lock on the instance, the listener list has its own lock,
 * and notify does nothing once release has run.
 */
package dordara.wave

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.tencent.blackkey.component.logging.Logger
import java.io.IOException

class AndroidMediaPlayer(private val context: Context) : Binder(), IMediaPlayer,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    /**
     * Seek target queued while idle; 0 means nothing is queued, so seekTo(0) while idle has no
     * effect. onPrepared applies and clears it, and stop, release and onError clear it.
     */
    private var pendingSeek = 0L
    private var mediaPlayer: MediaPlayer? = null
    private val listeners = mutableListOf<MediaPlayerListener>()
    override var currentUri: Uri? = null
        private set
    override val currentPosition: Long
        @Synchronized get() = mediaPlayer?.currentPosition?.toLong() ?: 0L
    override val playDuration: Long
        @Synchronized get() = mediaPlayer?.duration?.toLong() ?: 0L
    override val audioSessionId: Int
        @Synchronized get() = mediaPlayer?.audioSessionId ?: 0
    override var playWhenReady = false
        @Synchronized get() {
            return field
        }
        /**
         * Only a real change acts. While prepared, true records the start time and starts the
         * player, and false adds the elapsed span to _playTime and pauses. For example, starting
         * at 1000 ms and pausing at 4000 ms adds 3000. In other states only the flag changes, and
         * listeners hear of every change.
         */
        @Synchronized set(value) {
            if (field == value) return
            field = value
            if (playbackState == 1) {
                if (value) {
                    playStartTime = SystemClock.elapsedRealtime()
                    mediaPlayer?.start()
                } else {
                    _playTime += (SystemClock.elapsedRealtime() - playStartTime)
                    mediaPlayer?.pause()
                }
            }
            notify { it.onPlayerStateChanged(value, playbackState) }
        }

    private var playStartTime = 0L
    /**
     * While true, notify drops all listener calls.
     */
    private var released = false

    // 0: idle, 1: prepared, 2: completed
    override var playbackState = 0
        @Synchronized get() {
            return field
        }
        private set

    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var _playTime = 0L
    /**
     * Accumulated play time in ms; while playing it adds the running span, clamped at 0. For
     * example, _playTime 3000, started at 10000, now 12500 gives 5500.
     */
    override val playTime: Long
        get() = if (mediaPlayer?.isPlaying == true) maxOf(0L, _playTime + SystemClock.elapsedRealtime() - playStartTime) else _playTime

    @Synchronized
    override fun initPlayer() {
        // Frees any previous player and thread first. That release sets released to true, so it is
        // reset at the end.
        release()
        val handlerThread = HandlerThread(TAG).also {
            it.start()
        }
        // Posted error, prepared and seek work runs on this thread's looper, not on the caller's
        // thread.
        handler = Handler(handlerThread.looper)
        this.handlerThread = handlerThread
        mediaPlayer = MediaPlayer().apply {
            setOnBufferingUpdateListener(this@AndroidMediaPlayer)
            setOnErrorListener(this@AndroidMediaPlayer)
            setOnPreparedListener(this@AndroidMediaPlayer)
            setOnSeekCompleteListener(this@AndroidMediaPlayer)
            setOnInfoListener(this@AndroidMediaPlayer)
            setOnCompletionListener(this@AndroidMediaPlayer)
        }
        released = false
    }

    @Synchronized
    override fun play(uri: Uri) {
        currentUri = uri
        try {
            initPlayer()
            // Set before prepareAsync so that onPrepared starts playback once the player is ready.
            playWhenReady = true
            mediaPlayer!!.setDataSource(context, uri)
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            release()
            throw PlaybackException.createForSource(e)
        } catch (e: SecurityException) {
            release()
            throw PlaybackException.createForSource(IOException(e))
        } catch (e: IllegalStateException) {
            release()
            throw PlaybackException.createForRenderer(e, -1)
        }
    }

    @Synchronized
    override fun stop() {
        pendingSeek = 0L
        mediaPlayer?.stop()
        setState(0)
        playWhenReady = false
    }

    @Synchronized
    override fun release() {
        pendingSeek = 0L
        mediaPlayer?.release()
        mediaPlayer = null
        // quitSafely lets messages already due on the thread run before it ends.
        handlerThread?.quitSafely()
        setState(0)
        playWhenReady = false
        released = true
    }

    @Synchronized
    override fun seekTo(positionMs: Long) {
        // In the prepared or completed state the seek goes straight to MediaPlayer; while idle it
        // is only queued.
        if (playbackState != 0) {
            mediaPlayer!!.seekTo(positionMs.toInt())
            pendingSeek = 0L
        } else {
            pendingSeek = positionMs
        }
    }

    @Synchronized
    override fun setVolume(volume: Float, smooth: Boolean) {
        mediaPlayer?.setVolume(volume, volume)
    }

    @Synchronized
    override fun setLoop(loop: Boolean) {
        mediaPlayer?.isLooping = loop
    }

    /**
     * A listener already in the list is not added twice.
     */
    override fun addListener(listener: MediaPlayerListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }

    override fun removeListener(listener: MediaPlayerListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    @Synchronized
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // The player is in its error state, where stop() only reports one more error, so only
        // this side is reset; idle is reported before the error below.
        pendingSeek = 0L
        setState(0)
        playWhenReady = false
        // Returning true keeps MediaPlayer from also calling onCompletion.
        handler!!.post {
            val e = PlaybackException("播放错误($what:$extra)", null, longArrayOf(what.toLong(), extra.toLong()))
            notify {
                it.onPlayerError(e)
            }
        }
        return true
    }

    @Synchronized
    override fun onPrepared(mp: MediaPlayer) {
        // Once completed, a later prepared event leaves the state as it is.
        if (playbackState == 2) return
        setState(1)
        // The lock is taken again and state 1 is checked again, so a stop, release or error that
        // lands before this task runs cancels the seek and start.
        handler!!.post {
            synchronized(this@AndroidMediaPlayer) {
                if (playbackState != 1) return@post
                if (pendingSeek != 0L) {
                    mediaPlayer!!.seekTo(pendingSeek.toInt())
                    pendingSeek = 0L
                }
                if (playWhenReady) {
                    playStartTime = SystemClock.elapsedRealtime()
                    mediaPlayer!!.start()
                }
            }
        }
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * This player reports no URI as cached.
     */
    override fun isCached(uri: Uri): Boolean {
        return false
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        // Posted so listeners get the new position on the handler thread.
        handler!!.post {
            notify {
                it.onPositionDiscontinuity(mp.currentPosition.toLong())
            }
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {}

    @Synchronized
    override fun onCompletion(mp: MediaPlayer) {
        setState(2)
    }

    private fun setState(newState: Int) {
        // An unchanged state is only logged; listeners are still notified.
        if (playbackState == newState) {
            Logger.w(TAG, "Suspicious call of [setState] because newState equals to oldState: %d", playbackState)
        }
        playbackState = newState
        notify { it.onPlayerStateChanged(playWhenReady, newState) }
    }

    private fun assertState(vararg states: Int) {
        for (state in states) {
            if (playbackState == state) return
        }
        throw IllegalStateException("current state $playbackState")
    }

    private fun notify(block: (MediaPlayerListener) -> Unit) {
        if (released) return
        // Runs every listener while holding the list lock, so add and remove calls on other
        // threads wait until the calls finish.
        synchronized(listeners) {
            // Listeners are called on a copy of the list, so a callback may add or remove a
            // listener on this thread.
            listeners.toList().forEach(block)
        }
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, args: Any?) {

    }

    companion object {
        private var TAG = "AndroidMediaPlayer"
    }
}
