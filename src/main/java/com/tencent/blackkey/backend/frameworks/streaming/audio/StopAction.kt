/*
 * A stateless singleton callback that calls onPrepared3 on the listener it receives.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal object StopAction : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onPrepared3()
    }
}
