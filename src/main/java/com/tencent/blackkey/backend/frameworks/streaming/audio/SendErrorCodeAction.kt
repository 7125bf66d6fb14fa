package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Forwards the raw integer code unchanged through onErrorCode, not onPlayerError.
 */
internal class SendErrorCodeAction(private val code: Int) : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onErrorCode(code)
    }
}
