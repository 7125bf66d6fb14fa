/*
 * Reports mode 2 and always returns the single ChorusState built from ratio, so timeNow never
 * changes the result.
 */
package com.tencent.wesing.recordsdk.processor.chorus

/**
 * 静态画中画套路
 */
class StaticPicInPicChorusScript(ratio: Float = 0.19100001f, switch: Boolean = false) : IChorusScript {

    override val mode: Int = 2

    /**
     * 是否互换原始伴奏和原唱
     */
    override val switchSource = switch

    private val state = ChorusState(ratio)

    override fun getState(timeNow: Long) = state

}
