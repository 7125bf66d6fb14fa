package com.tencent.blackkey.media.session.radio

import dordara.paradox.data.entity.PlayMediaInfo
import io.reactivex.Single

/**
 * Loads the next batch of media for a radio session; RadioPlaySessionControl gets one per session
 * id and skips a load while the loader is still loading.
 */
interface PlayMediaLoader {
    val state: State

    fun load(): Single<Response>

    enum class State {
        Idle,
        Loading
    }

    /**
     * The loaded media; preload tells whether they were loaded ahead of being needed.
     */
    class Response(val mediaList: List<PlayMediaInfo>, val preload: Boolean)
}
