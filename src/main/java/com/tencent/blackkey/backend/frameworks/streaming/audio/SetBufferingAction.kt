package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Forwards the flag to onLoadingChanged, so buffering shows as the loading state.
 */
internal class SetBufferingAction(private val buffering: Boolean) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onLoadingChanged(buffering)
    }
}
