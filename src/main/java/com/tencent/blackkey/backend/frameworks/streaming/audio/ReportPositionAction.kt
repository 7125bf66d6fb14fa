/*
 * Stores one playback position when built and hands that same value to every listener it is
 * invoked on.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class ReportPositionAction(private val position: Long) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onPositionChanged(position)
    }
}
