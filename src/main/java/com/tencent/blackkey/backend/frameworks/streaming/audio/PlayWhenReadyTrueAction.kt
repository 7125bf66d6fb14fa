package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Stateless singleton, so one shared instance serves every onPlayingChanged(true) dispatch.
 */
internal object PlayWhenReadyTrueAction : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onPlayingChanged(true)
    }
}
