/*
 * Wraps the stored Throwable in a new PlaybackException on every invocation and reports it as a
 * player error.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener
import dordara.wave.PlaybackException

internal class SendThrowableErrorAction(private val throwError: Throwable) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onPlayerError(PlaybackException("player error", throwError))
    }
}
