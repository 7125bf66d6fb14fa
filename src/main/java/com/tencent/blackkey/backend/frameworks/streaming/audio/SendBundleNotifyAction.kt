/*
 * Stores a Bundle and forwards it to the extras callback of the listener it is invoked on.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.PlayerListener

internal class SendBundleNotifyAction(private val bundle: Bundle) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onExtrasReceived(bundle)
    }
}
