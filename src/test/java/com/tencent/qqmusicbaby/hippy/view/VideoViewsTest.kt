/*
 * With a HippyActivity running and an engine initialized, creates each custom view by its
 * controller name through the render manager and checks which class comes back. It then calls
 * onSurfaceTextureAvailable on a VideoPlayView and looks for onVideoSurfaceAvailable among the
 * JS-bound calls that setJsReceiver captures. Finally it registers a 60-second clip with
 * ShadowMediaPlayer, calls VideoOperator's play and then getState, and expects state 1.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.HippyModuleManager
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.VideoOperator
import com.tencent.qqmusicbaby.ui.HippyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * C2, C3, C5, B14: the app's engines create the link text, Lottie and video views by name; a video
 * view tells the JS side its surface is ready, and the video module plays into it.
 */
@RunWith(RobolectricTestRunner::class)
class VideoViewsTest {

    @Test
    fun videoViewsAreCreatedAndReportTheirSurface() {
        val activity = Robolectric.buildActivity(HippyActivity::class.java).setup().get()
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.getHippyEngineInitParams(HippyBusinessBundleInfo()))
        engine.initEngine(object : HippyEngine.EngineListener {
            override fun onInitialized(statusCode: Int, msg: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val events = mutableListOf<String>()
        // Each captured call is stored as its arguments joined into one string.
        HippyModuleManager.setJsReceiver { _, _, args -> events += args.joinToString() }

        val root = FrameLayout(activity)
        // The root is attached to the activity at 320x180, the same size later given to the
        // surface.
        activity.addContentView(root, ViewGroup.LayoutParams(320, 180))
        fun create(name: String, props: HippyMap = HippyMap()) =
            engine.engineContext.renderManager.createView(activity, root, 7, name, props)
        assertTrue(create("VideoPlayControlView") is HippyVideoPlayControlView)
        // This name maps to the same container class as VideoPlayView.
        assertTrue(create("VideoFullScreenControlView") is HippyVideoContainerView)
        assertTrue(create("KSongVideoPlayerView") is HippyKSongVideoContainerView)
        // The loop prop must produce a repeat count other than zero.
        val lottie = create("LottieView", HippyMap().apply { pushBoolean("loop", true) }) as HippyLottieView
        // endless (Robolectric's animator runs an endless repeat once)
        assertNotEquals(0, lottie.repeatCount)
        val links = create("TextViewWithLinks", HippyMap().apply {
            pushString("content", "read the terms")
            pushMap("textLinksMap", HippyMap().apply { pushString("terms", "https://web.example/terms") })
        }) as TextViewWithLinks
        // The view shows the content text as given.
        assertEquals("read the terms", links.text.toString())

        val video = create("VideoPlayView") as HippyVideoContainerView
        // Called directly with a fresh SurfaceTexture, then the looper is idled so anything posted
        // to the main thread runs before events is read.
        video.onSurfaceTextureAvailable(SurfaceTexture(false), 320, 180)
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the receiver so later JS-bound calls no longer write into events.
        HippyModuleManager.setJsReceiver(null)
        assertTrue(events.toString(), events.any { it.contains("onVideoSurfaceAvailable") })

        val clip = "file:///sdcard/video/clip.mp4"
        // Tells ShadowMediaPlayer about this source: a 60000 ms duration with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(clip)), ShadowMediaPlayer.MediaInfo(60000, 0))
        var state: HippyMap? = null
        // Here the params are a JSON string with the url and a seek of 0, not a HippyMap.
        VideoOperator().handleMethod("play", """{"url":"$clip","seek":0}""", PromiseImpl("video", "play") { _, _ -> })
        shadowOf(Looper.getMainLooper()).idle()
        VideoOperator().handleMethod("getState", null, PromiseImpl("video", "getState") { _, value -> state = value as HippyMap })
        // getState resolves synchronously, and after play it reports state 1.
        assertEquals(1, state!!.getInt("state"))
    }
}
