package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Invoking this calls onPrepared on the listener and triggers no other callback.
 */
internal object StopAction : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onPrepared()
    }
}
