package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException

/**
 * The one PlaybackException instance is passed unchanged to every listener invoked.
 */
internal class SendErrorAction(private val error: PlaybackException) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPlayerError(error)
    }
}
