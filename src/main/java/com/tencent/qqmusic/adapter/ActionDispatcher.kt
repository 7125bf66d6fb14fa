package com.tencent.qqmusic.adapter

import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.adapter.WnsAdapter
import com.tencent.qqmusic.module.common.function.Action1

/**
 * Runs an action on the request framework's long-connection adapter (Cyclone's WNS adapter).
 */
object ActionDispatcher {

    @JvmStatic
    fun dispatch(action: Action1<WnsAdapter>) {
        action.call(Cyclone.adapter.wns)
    }
}
