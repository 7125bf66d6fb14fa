package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Despite the parameter name, the flag is delivered through onPlayingChanged.
 */
internal class SetLoadingAction(private val isLoading: Boolean) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPlayingChanged(isLoading)
    }
}
