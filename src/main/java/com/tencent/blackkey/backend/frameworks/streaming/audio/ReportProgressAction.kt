/*
 * Stores a position and a source length, then reports both together as buffer progress to the
 * listener it is invoked with.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import dordara.wave.PlayerListener

internal class ReportProgressAction(
    private val position: Long,
    private val sourceLength: Long
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onBufferProgress(position, sourceLength)
    }
}
