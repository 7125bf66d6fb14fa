/*
 * Stores an integer error code and reports it to the listener when invoked.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class SendErrorCodeAction(private val code: Int) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onErrorCode(code)
    }
}
