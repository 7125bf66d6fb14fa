package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.os.Bundle
import dordara.wave.MediaPlayerListener

/**
 * Every listener this action runs on receives the same Bundle instance.
 */
internal class SendBundleAction(private val bundle: Bundle) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onExtrasReceived(bundle)
    }
}
