/*
 * Stores a PlaybackException and passes that same instance to the error callback of each listener
 * it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener
import dordara.wave.PlaybackException

internal class SendErrorAction(private val error: PlaybackException) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onPlayerError(error)
    }
}
