package com.tencent.wesing.camerasource

import android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
import android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT

/**
 * Camera direction, with a toggle and conversion to and from the Camera1 facing constants.
 */
enum class Facing {
    // 前置摄像头
    Front,

    // 后置摄像头
    Back;

    fun switch(): Facing = when (this) {
        Front -> Back
        Back -> Front
    }

    /**
     * Only Back maps to the back constant. fromCamera1 likewise treats every code except
     * CAMERA_FACING_BACK as Front, so an unknown code becomes Front.
     */
    fun toCamera1(): Int = when (this) {
        Back -> CAMERA_FACING_BACK
        else -> CAMERA_FACING_FRONT
    }

    companion object {
        fun fromCamera1(facing: Int): Facing = when (facing) {
            CAMERA_FACING_BACK -> Back
            else -> Front
        }
    }
}
