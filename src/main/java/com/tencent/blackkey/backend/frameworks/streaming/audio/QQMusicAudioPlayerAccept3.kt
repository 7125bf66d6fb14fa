/*
 * Exposes one PlaybackController's playComponent as a mutable property reference, so callers can
 * read and write it through get and set.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackController
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class QQMusicAudioPlayerAccept3(receiver: PlaybackController) : MutablePropertyReference0Impl(receiver, PlaybackController::class.java, "playComponent", "getPlayComponent()Lcom/tencent/blackkey/backend/frameworks/streaming/audio/QQMusicAudioPlayer\$Component;", 0) {
    override fun get() = (receiver as PlaybackController).playComponent
    /**
     * The value is cast to PlaybackController.Component? before assignment, so a value of any
     * other type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as PlaybackController).playComponent = value as PlaybackController.Component?
    }
}
