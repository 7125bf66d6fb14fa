package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.MediaPlayerListener

/**
 * Position is passed through as given, with no clamping or conversion.
 */
internal class ReportPositionAction(private val position: Long) : (MediaPlayerListener) -> Unit {
    override fun invoke(listener: MediaPlayerListener) {
        listener.onPositionChanged(position)
    }
}
