/*
 * Holds the error codes the manager reports. Camera errors reuse the camera library's codes, while
 * chorus errors have fixed codes of their own.
 */
package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.camerasource.CameraError

enum class ManagerError(val code: Int) {
    CAMERA_OPEN(CameraError.OPEN_FAILED.code),
    CAMERA_CLOSED(CameraError.CLOSE_FAILED.code),
    CHORUS_PLAY(20001),
    CHORUS_PREPARE(20002),
    CHORUS_INIT(20003);

    companion object {
        fun fromCameraError(cameraError: CameraError): ManagerError {
            // Any camera error other than an open or close failure also maps to CAMERA_OPEN.
            return when (cameraError) {
                CameraError.OPEN_FAILED -> CAMERA_OPEN
                CameraError.CLOSE_FAILED -> CAMERA_CLOSED
                else -> CAMERA_OPEN
            }
        }
    }
}
