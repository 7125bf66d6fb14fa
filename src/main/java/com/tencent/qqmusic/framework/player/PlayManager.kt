/*
 * Binds to PlayerService and forwards playback commands to the IPlayerInterface it returns, taking
 * and giving up audio focus around them. bindServer starts the connection; PlayerServiceConnection
 * stores the interface, links the death recipient, runs the saved listener, then initialises bug
 * reporting and the notification channel. A disconnect or a binder death clears the interface and
 * rebinds with the same listener. Until a connection exists, every command and getter throws
 * IllegalStateException.
 */
package com.tencent.qqmusic.framework.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication

object PlayManager {

    private const val TAG = "PlayManager"

    /**
     * Null until onServiceConnected, and set back to null on disconnect or binder death;
     * isServiceConnect and every command read it.
     */
    private var iInterface: IPlayerInterface? = null

    /**
     * Kept so that a rebind after a dropped connection can call the same listener again.
     */
    private var listener: (() -> Unit)? = null

    /**
     * Last focus change seen by the focus callback, starting at gain.
     */
    private var mAudioFocusState = AudioManager.AUDIOFOCUS_GAIN

    private val serviceConnection = PlayerServiceConnection()

    private val deathRecipient = PlayerDeathRecipient()

    private var mAudioManager: AudioManager? = null

    /**
     * If the system service lookup gives null, mAudioManager stays null and both focus helpers
     * return false.
     */
    init {
        MusicApplication.instance.getSystemService(Context.AUDIO_SERVICE)?.let {
            mAudioManager = it as AudioManager
        }
    }

    /**
     * Gain resumes playback; transient or permanent loss pauses it; any other value is only
     * logged.
     */
    private val mAudioFocusedChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.d(TAG, "focusChange = $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                try {
                    mAudioFocusState = AudioManager.AUDIOFOCUS_GAIN
                    iInterface?.resume()
                } catch (e: Exception) {
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                mAudioFocusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                iInterface?.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                mAudioFocusState = AudioManager.AUDIOFOCUS_LOSS
                iInterface?.pause()
            }
        }
    }

    fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "播放控制",
                    NotificationManager.IMPORTANCE_LOW)
            channel.description = "播放控制"
            channel.enableLights(false)
            val notificationManager = MusicApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun isServiceConnect() = iInterface != null

    fun bindServer(listener: (() -> Unit)?) {
        // With a connection and a non-null listener, the listener runs at once and nothing is
        // bound. Without a connection, or with a null listener, the code binds and stores the
        // listener. The listener then runs from onServiceConnected.
        if (iInterface == null || listener?.invoke() == null) {
            val intent = Intent(MusicApplication.instance, PlayerService::class.java)
            MusicApplication.instance.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            this.listener = listener
        }
    }

    fun playSong(url: Uri) {
        // Focus is requested before the null check, so it is taken even when the call then throws.
        requestFocus()
        iInterface?.playSong(url) ?: throw IllegalStateException("service state illegal")
    }

    fun pasue() {
        abandonFocus()
        iInterface?.pause() ?: throw IllegalStateException("service state illegal")
    }

    fun resume() {
        requestFocus()
        iInterface?.resume() ?: throw IllegalStateException("service state illegal")
    }

    fun release() {
        abandonFocus()
        iInterface?.release() ?: throw IllegalStateException("service state illegal")
    }

    fun seekTo(milliseconds: Int) {
        iInterface?.seekTo(milliseconds) ?: throw IllegalStateException("service state illegal")
    }

    /**
     * These getters also throw rather than return a default while no service is bound.
     */
    fun getCurrentSongTime() = iInterface?.currentSongTime ?: throw IllegalStateException("service state illegal")

    fun getSongTime() = iInterface?.songTime ?: throw IllegalStateException("service state illegal")

    fun getPlayState() = iInterface?.playState ?: throw IllegalStateException("service state illegal")

    fun isPlaying() = iInterface?.isPlay ?: throw IllegalStateException("service state illegal")

    /**
     * 获取音频焦点.
     */
    private fun requestFocus(): Boolean {
        try {
            if (null != mAudioManager) {
                // Requests lasting focus on the music stream. The same listener instance is passed
                // to abandonAudioFocus, so the two calls match.
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager!!.requestAudioFocus(mAudioFocusedChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 释放音频焦点.
     */
    private fun abandonFocus(): Boolean {
        try {
            if (null != mAudioManager) {
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager!!.abandonAudioFocus(mAudioFocusedChangeListener)) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    private class PlayerServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            iInterface = IPlayerInterface.Stub.asInterface(binder)
            // If the service process dies, PlayerDeathRecipient runs.
            iInterface?.asBinder()?.linkToDeath(deathRecipient, 0)
            listener?.invoke()

            // These run after the listener, on every new connection.
            ComponentInit.bugReport.init(MusicApplication.instance)
            createNotificationChannel()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            iInterface = null
            // iInterface is now null, so bindServer always binds here.
            bindServer(listener)
        }
    }

    private class PlayerDeathRecipient : IBinder.DeathRecipient {
        override fun binderDied() {
            // Unlinks while the binder is still reachable through iInterface, before the reference
            // is cleared.
            iInterface?.asBinder()?.unlinkToDeath(this, 0)
            iInterface = null
            bindServer(listener)
        }
    }

    fun getAudioFocusState() = mAudioFocusState
}
