package com.tencent.wesing.recordsdk.processor.chorus

/**
 * A chorus layout over time: the filter mode (MultiModelChorusFilter.MODE_*), whether the two
 * sources swap places, and the state (split position) at a time of the timeline in ms.
 */
interface IChorusScript {
    val mode: Int

    val switchSource: Boolean

    fun getState(timeNow: Long): ChorusState
}
