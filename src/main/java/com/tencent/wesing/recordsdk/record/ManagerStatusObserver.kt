/*
 * Adds manager errors and render-rate updates to the camera callbacks; both default to no-ops.
 */
package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.camerasource.CameraStatusObserver

interface ManagerStatusObserver: CameraStatusObserver {
    fun onError(error: ManagerError, e: Throwable) {}
    fun onRenderRateUpdate(renderRate: Int) {}
}
