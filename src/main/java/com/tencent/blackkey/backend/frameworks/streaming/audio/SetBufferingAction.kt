/*
 * Stores a buffering flag and reports it through the listener's loading-changed callback when the
 * action is invoked.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class SetBufferingAction(private val buffering: Boolean) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onLoadingChanged(buffering)
    }
}
