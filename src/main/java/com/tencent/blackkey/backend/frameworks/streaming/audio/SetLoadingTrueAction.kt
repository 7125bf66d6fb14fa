/*
 * A stateless singleton callback that reports loading as true to the listener it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal object SetLoadingTrueAction : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onLoadingChanged(true)
    }
}
