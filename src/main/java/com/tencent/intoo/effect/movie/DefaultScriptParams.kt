package com.tencent.intoo.effect.movie

import com.tencent.intoo.story.config.PriorityBeatPointList

/** What a script is made with when the caller gives no music analysis. */
object DefaultScriptParams {
    /** No beat points: sections follow the materials' own lengths. */
    val priorityList = PriorityBeatPointList(
        emptyList(), emptyList(), emptyList(), emptyList(), emptyMap(), "", emptyList(), 0L
    )
}
