/*
 * Runs one audio player at a time and exposes it to bound clients through an IPlayerInterface
 * binder. playSong swaps in a new QQMusicAudioPlayer under a lock and attaches a listener that
 * forwards play state, buffering, loading and errors to PlayerEvent. A self-rescheduling handler
 * message 0 reports the position each second; play-state changes and resume start it, while pause,
 * release and a stopped play state remove it. The companion keeps the latest instance for code
 * outside the binder.
 */
package com.tencent.qqmusic.framework.player

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayer
import com.tencent.qqmusic.framework.MusicContext
import dordara.wave.PlaybackException
import dordara.wave.PlayerListener

class PlayerService : Service() {

    override fun onCreate() {
        sService = this
        super.onCreate()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sService = this
        return super.onStartCommand(intent, flags, startId)
    }

    private var mCurrentPlayer: QQMusicAudioPlayer? = null

    /**
     * Byte here is the Byte companion object, a single shared monitor, so every PlayerService
     * instance locks on the same object.
     */
    private val lock = Byte

    // Posts the playback position once a second while playing
    private val mHandler = object : Handler(Looper.myLooper()) {
        // Reschedules itself after each report, so the loop runs until message 0 is removed;
        // without a player it reports 0.
        override fun handleMessage(msg: Message?) {
            val position = mCurrentPlayer?.getCurrentPosition() ?: 0L
            PlayerEvent.onPosition(position)
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    private val listener = object : PlayerListener {
        override fun onPrepared3() {
        }

        override fun onPlayStateChanged(playing: Boolean, reason: Int) {
            PlayerEvent.onPlayState(playing, reason)
            if (playing) {
                // Checking first keeps a single chain; a second one would double the report rate.
                if (!mHandler.hasMessages(0))
                    mHandler.sendEmptyMessageDelayed(0, 1000)
            } else {
                mHandler.removeMessages(0)
            }
        }

        override fun onPositionChanged(positionMs: Long) {
        }

        override fun onPlayerError(error: PlaybackException) {
            PlayerEvent.onError((error))
        }

        override fun onBufferProgress(bufferedPositionMs: Long, durationMs: Long) {
            // Percent of duration, e.g. 30000 of 120000 ms gives 25. Nothing is reported until
            // the duration is known.
            if (durationMs > 0)
                PlayerEvent.onBuffer((bufferedPositionMs / (durationMs.toFloat()) * 100).toInt())
        }

        override fun onLoadingChanged(loading: Boolean) {
            PlayerEvent.onLoading(loading)
        }

        override fun onExtrasReceived(extras: Bundle?) {
        }

        override fun onPlayingChanged(pl: Boolean) {
        }
    }

    override fun onBind(intent: Intent?) = object : IPlayerInterface.Stub() {
        override fun isPlay(): Boolean {
            return mCurrentPlayer?.isPlaying() ?: false
        }

        override fun seekTo(position: Int) {
            mCurrentPlayer?.seekTo(position)
            // When the player is not playing and its state is 1, seeking also calls resume, which
            // restarts position reports and reports the song again.
            mCurrentPlayer?.takeIf { it.isPlaying().not() && it.getPlayState() == 1 }?.let {
                resume()
            }
        }

        override fun getPlayState(): Int {
            return mCurrentPlayer?.getPlayState() ?: 2
        }

        override fun getSongTime(): Int {
            // Integer division truncates, e.g. a duration of 125900 gives 125; with no player the
            // result is 0.
            return mCurrentPlayer?.run { (getDuration() / 1000).toInt() } ?: 0
        }

        override fun getCurrentSongTime(): Int {
            return mCurrentPlayer?.run { (getCurrentPosition() / 1000).toInt() } ?: 0
        }

        override fun playSong(songUri: Uri?): Int {

            // A null Uri skips the block and returns ERROR_EMPTY_URI's ordinal; the return inside
            // the block exits playSong directly.
            songUri?.run {
                synchronized(lock) {
                    // The old player is released before the new one is stored, and the listener is
                    // set before prepare and playSong so their callbacks are received.
                    mCurrentPlayer?.release()
                    mCurrentPlayer = QQMusicAudioPlayer(MusicContext.getModularContext(), QQMusicScheme).apply {
                        setListener(listener)
                        prepare()
                        playSong(songUri)
                    }
                    SongManager.currentSong()?.run {
                        PlayReporter.report(this, true)
                    }
                    return PlayerError.ERROR_SUCCESS.ordinal
                }
            }
            return PlayerError.ERROR_EMPTY_URI.ordinal
        }

        override fun resume() {
            mCurrentPlayer?.setPlaying(true)
            if (!mHandler.hasMessages(0))
                mHandler.sendEmptyMessageDelayed(0, 1000)
            SongManager.currentSong()?.run {
                PlayReporter.report(this, true)
            }
        }

        override fun pause() {
            mCurrentPlayer?.setPlaying(false)
            mHandler.removeMessages(0)
            SongManager.currentSong()?.run {
                PlayReporter.report(this, true)
            }
        }

        override fun release() {
            mCurrentPlayer?.release()
            mHandler.removeMessages(0)
        }

        override fun preload(url: String?) {

        }
    }

    companion object {
        /**
         * Set in onCreate and onStartCommand; reading it before the service is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sService: PlayerService
        private const val TAG = "PlayerService"
    }

}
