package com.tencent.wesing.camerasource

import androidx.annotation.MainThread

/**
 * Camera event callbacks, all marked for the main thread, each defaulting to a no-op so
 * implementers override only the events they need.
 */
interface CameraStatusObserver {

    /**
     * 回调想放出来的事件, 支持java/kotlin
     */

    /**
     * 开始预览,可以开始帧数据的接收
     */
    @MainThread
    fun onOpened() = Unit

    /* 关闭预览,停止帧数据的接收 */
    @MainThread
    fun onClosed() = Unit

    /**
     * Gives the error category together with the underlying cause.
     */
    @MainThread
    fun onError(error: CameraError, e: Throwable) = Unit

    /* 更新帧率数据 */
    @MainThread
    fun onFrameRateUpdate(frameRate: Int) = Unit

    /**
     *  设备是否可用
     */
    @MainThread
    fun onAvailable() = Unit
}
