/*
 * Camera failure codes, one for a failed open and one for a failed close.
 */
package com.tencent.wesing.camerasource

enum class CameraError(val code: Int) {
    OPEN_FAILED(10001),
    CLOSE_FAILED(10002)
}
