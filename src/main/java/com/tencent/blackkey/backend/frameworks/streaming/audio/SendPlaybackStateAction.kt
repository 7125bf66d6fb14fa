/*
 * Stores the play-when-ready flag and an integer playback state, then reports both in one call to
 * the listener it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class SendPlaybackStateAction(
    private val playWhenReady: Boolean,
    private val playbackState: Int
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onPlayStateChanged(playWhenReady, playbackState)
    }
}
