package com.tencent.qqmusicbaby.player

/**
 * The play state the JS side reads ("state" of media/video getState and the player events), from a
 * player's play flag and its own state, where 0 is idle for both the audio and the video player.
 */
object PlayerStateMapper {
    const val STATE_IDLE = 0
    const val STATE_PLAYING = 1
    const val STATE_PAUSED = 2

    fun toPlayState(playing: Boolean, playerState: Int): Int = when {
        playerState == 0 -> STATE_IDLE
        playing -> STATE_PLAYING
        else -> STATE_PAUSED
    }
}
