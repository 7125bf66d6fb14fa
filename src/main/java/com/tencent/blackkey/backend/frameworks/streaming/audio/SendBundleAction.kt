/*
 * Stores a Bundle and delivers it unchanged as received extras to whichever listener the action is
 * invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.PlayerListener

internal class SendBundleAction(private val bundle: Bundle) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onExtrasReceived(bundle)
    }
}
