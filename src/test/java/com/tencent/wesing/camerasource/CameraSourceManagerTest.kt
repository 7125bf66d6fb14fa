/*
 * Drives a camera source manager through open, preview and close under Robolectric's camera
 * shadow. Two cameras are registered, back at index 0 and front at index 1. The observer appends
 * one label per callback, so the final list checks both order and count. The preview size only
 * shows up after main-looper tasks run, so the test pumps the looper in a bounded loop before
 * checking it. It then closes the camera.
 */
package com.tencent.wesing.camerasource

import android.app.Application
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/**
 * F9 camera source: the manager the camera mode extends opens the front camera, starts its
 * preview on the texture it is given, and closes it, telling its observer each step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraSourceManagerTest {

    @Test
    fun opensPreviewsAndClosesTheCamera() = runBlocking {
        // Robolectric reports no cameras until some are added; the front one sits at index 1, so
        // choosing Front must skip index 0.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val events = mutableListOf<String>()
        // An empty anonymous subclass is the instance under test; all behaviour comes from
        // CameraSourceManager and what createImpl returns.
        val manager = object : CameraSourceManager(createImpl(RuntimeEnvironment.getApplication())) {}
        manager.statusObserver = object : CameraStatusObserver {
            override fun onOpened() {
                events += "opened"
            }

            override fun onClosed() {
                events += "closed"
            }

            override fun onError(error: CameraError, e: Throwable) {
                // The error value is kept in the label, so an unexpected failure is named in the
                // final list comparison.
                events += "error $error"
            }
        }

        manager.open(CameraSourceConfig(Facing.Front, Size(480, 640), 24))
        assertTrue(manager.isOpened)
        assertEquals(30, manager.realFps) // the top of the preview fps range chosen for 24, in fps
        // Set only after open has succeeded; the preview starts on this texture.
        manager.surfaceTexture = SurfaceTexture(1)
        val end = System.currentTimeMillis() + 5000
        // Loops for at most 5 seconds. Each pass runs the queued main-looper tasks and sleeps 10
        // ms, and it stops once realPreviewSize is no longer Size(0, 0).
        while (manager.realPreviewSize == Size(0, 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(manager.realPreviewSize.width > 0)

        manager.close()
        assertFalse(manager.isOpened)
        // Exactly one open then one close, with no error entry in between.
        assertEquals(listOf("opened", "closed"), events)
    }
}
