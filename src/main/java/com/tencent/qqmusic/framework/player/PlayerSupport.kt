package com.tencent.qqmusic.framework.player

import android.app.Application
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.framework.player.event.PlayErrorEvent
import com.tencent.qqmusic.framework.player.event.PlayerProgressEvent
import com.tencent.qqmusic.framework.player.event.PlayerStateEvent
import com.tencent.qqmusic.framework.utils.EventBusUtil
import dordara.wave.PlaybackException

/** The notification channel of the playback controls (PlayManager). */
const val channelId = "play_control"

/** What PlayerService.playSong answers; the ordinal is the code. */
enum class PlayerError {
    ERROR_SUCCESS,
    ERROR_EMPTY_URI
}

/**
 * Hands PlayerService's player callbacks to the rest of the app as events on the event bus:
 * state 1 playing, 2 paused; progress in ms; loading and buffer percentage.
 */
object PlayerEvent {
    class LoadingEvent(val loading: Boolean)

    class BufferEvent(val percent: Int)

    fun onPosition(position: Long) = EventBusUtil.postSafely(PlayerProgressEvent(position, -1L))

    fun onPlayState(playing: Boolean, reason: Int) =
        EventBusUtil.postSafely(PlayerStateEvent(if (playing) 1 else 2))

    fun onError(error: PlaybackException) = EventBusUtil.postSafely(PlayErrorEvent(error))

    fun onBuffer(percent: Int) = EventBusUtil.postSafely(BufferEvent(percent))

    fun onLoading(loading: Boolean) = EventBusUtil.postSafely(LoadingEvent(loading))
}

/**
 * The songs the app hands the player (the media module's play replaces them with a one-song
 * list); the current song is the first of them.
 */
object SongManager {
    @Volatile
    private var current: SongInfo? = null

    fun currentSong(): SongInfo? = current

    fun setSongs(songs: List<SongInfo>) {
        current = songs.firstOrNull()
    }
}

/** Logs each start and stop of a song's playback. */
object PlayReporter {
    fun report(song: SongInfo, playing: Boolean) {
        Logger.i("PlayReporter", "[report] song=%s playing=%b", song, playing)
    }
}

/** Components PlayManager sets up once the player service is bound. */
object ComponentInit {
    val bugReport = BugReport()

    /** Logs an uncaught exception before the process's own handler sees it. */
    class BugReport {
        @Volatile
        private var installed = false

        fun init(application: Application) {
            if (installed) {
                return
            }
            installed = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                Logger.e("BugReport", "[uncaught] in ${thread.name} of ${application.packageName}", error)
                previous?.uncaughtException(thread, error)
            }
        }
    }
}
