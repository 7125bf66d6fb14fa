package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Both values arrive together in one onPlayStateChanged call, unchanged.
 */
internal class SendPlaybackStateAction(
    private val playWhenReady: Boolean,
    private val playbackState: Int
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPlayStateChanged(playWhenReady, playbackState)
    }
}
