/*
 * Keeps a set of effect event listeners and passes each decode, animation, caption and lyric
 * outcome to every registered listener in registration order. Register and unregister share the
 * instance lock, while the notify methods run without it over the list's snapshot.
 */
package com.tencent.wesing.recordsdk.videoedit

import java.util.concurrent.CopyOnWriteArrayList

class EffectEventDispatcher {
    /**
     * Copy-on-write storage lets a listener register or unregister from inside a callback without
     * disturbing a notify loop already running, which keeps iterating the snapshot taken when it
     * began.
     */
    private val listeners = CopyOnWriteArrayList<VideoEditorEffectManager.EventListener>()

    @Synchronized
    internal fun registerEventListener(listener: VideoEditorEffectManager.EventListener) {
        // The check and the add run under one lock, so a listener is never stored twice and never
        // receives one event twice.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    @Synchronized
    internal fun unregisterEventListener(listener: VideoEditorEffectManager.EventListener) {
        if (!listeners.contains(listener)) return
        listeners.remove(listener)
    }

    internal fun notifyDecodeError(filePath: String) {
        listeners.forEach {
            it.onDecodeAssetError(filePath)
        }
    }

    internal fun notifyAnimationError(animationPath: String?) {
        listeners.forEach {
            it.onUseAnimationError(animationPath)
        }
    }

    internal fun notifyAnimationSuccess(animationPath: String?) {
        listeners.forEach {
            it.onUseAnimationSuccess(animationPath)
        }
    }

    internal fun notifyCaptionError(captionPath: String?) {
        listeners.forEach {
            it.onUseCaptionError(captionPath)
        }
    }

    internal fun notifyCaptionSuccess(captionPath: String?) {
        listeners.forEach {
            it.onUseCaptionSuccess(captionPath)
        }
    }

    internal fun notifyLyricError(lyricPath: String?) {
        listeners.forEach {
            it.onUseLyricError(lyricPath)
        }
    }

    internal fun notifyLyricSuccess(lyricPath: String?) {
        listeners.forEach {
            it.onUseLyricSuccess(lyricPath)
        }
    }
}
