package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException

/**
 * Each invoke wraps the cause in a fresh PlaybackException, one per listener.
 */
internal class SendThrowableErrorAction(private val throwError: Throwable) :
    (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onPlayerError(PlaybackException("player error", throwError))
    }
}
