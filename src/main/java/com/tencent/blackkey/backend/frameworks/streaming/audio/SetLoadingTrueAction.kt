package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Stateless singleton; reports loading through onLoadingChanged(true) for each listener.
 */
internal object SetLoadingTrueAction : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onLoadingChanged(true)
    }
}
