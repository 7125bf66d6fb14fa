package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.MediaPlayerListener

/**
 * Delivers through the same onExtrasReceived callback as SendBundleAction.
 */
internal class SendBundleNotifyAction(private val bundle: Bundle) : (MediaPlayerListener) -> Unit {
    override fun invoke(it: MediaPlayerListener) {
        it.onExtrasReceived(bundle)
    }
}
