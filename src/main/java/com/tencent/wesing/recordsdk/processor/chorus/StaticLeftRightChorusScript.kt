/*
 * Reports mode 0 and returns one fixed ChorusState built from ratio, the same object for every
 * timeNow.
 */
package com.tencent.wesing.recordsdk.processor.chorus

class StaticLeftRightChorusScript(ratio: Float = 0.5f, switch: Boolean = false) : IChorusScript {

    override val mode: Int = 0

    /**
     * 是否互换原始伴奏和原唱
     */
    override val switchSource = switch

    private val state = ChorusState(ratio)

    override fun getState(timeNow: Long) = state
}
