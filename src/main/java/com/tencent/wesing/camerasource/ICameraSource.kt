package com.tencent.wesing.camerasource

import android.graphics.SurfaceTexture

/**
 * A camera that fills a SurfaceTexture with frames: open with a config, close, and the sizes and
 * frame rate it actually runs at.
 */
interface ICameraSource {
    var onFrameAvailableListener: ((SurfaceTexture) -> Unit)?

    val isOpened: Boolean

    /** True from the first frame after open until close. */
    var isAvailable: Boolean

    var realFps: Int

    var realPreviewSize: Size

    /** The texture the preview draws into; the preview starts once both it is set and the camera is open. */
    var surfaceTexture: SurfaceTexture?

    suspend fun open(config: CameraSourceConfig)

    suspend fun close()
}
