package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Stateless singleton reused for every onPlayingChanged(false) dispatch; holds no per-call data.
 */
internal object PlayWhenReadyFalseAction : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onPlayingChanged(false)
    }
}
