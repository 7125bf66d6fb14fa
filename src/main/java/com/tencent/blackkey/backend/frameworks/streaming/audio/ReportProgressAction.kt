package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Both longs pass through unchanged; no percentage is computed here.
 */
internal class ReportProgressAction(
    private val position: Long,
    private val sourceLength: Long
) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onBufferProgress(position, sourceLength)
    }
}
