package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Stateless singleton reused for every onLoadingChanged(false) dispatch across listeners.
 */
internal object SetLoadingFalseAction : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onLoadingChanged(false)
    }
}
