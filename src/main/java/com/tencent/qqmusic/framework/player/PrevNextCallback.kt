package com.tencent.qqmusic.framework.player

import java.util.concurrent.CopyOnWriteArrayList

/** Asked to move to the next or previous song (the playback controls' buttons). */
interface PrevNextCallback {
    fun onPlayNext()

    fun onPlayPrevious()
}

/** The screens that take next/previous requests (MainActivity registers while it lives). */
object PrevNextCallbackManager {
    private val callbacks = CopyOnWriteArrayList<PrevNextCallback>()

    fun register(callback: PrevNextCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregister(callback: PrevNextCallback) {
        callbacks.remove(callback)
    }
}
