/*
 * Stores a boolean and passes it to the listener's playing-changed callback when the action is
 * invoked.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class SetLoadingAction(private val isLoading: Boolean) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onPlayingChanged(isLoading)
    }
}
