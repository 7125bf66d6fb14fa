/*
 * A stateless singleton callback that reports playing as false to the listener it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal object PlayWhenReadyFalseAction : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onPlayingChanged(false)
    }
}
