package com.tencent.intoo.story.effect.processor

/** Whether the transform processor logs each step; off. */
object TransformProcessorLog {
    fun isDebugEnabled(): Boolean = false
}
