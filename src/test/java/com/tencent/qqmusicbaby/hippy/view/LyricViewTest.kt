/*
 * Points the local backend's lyric store at a temporary folder through the "backend.lyrics"
 * property, then creates a LyricView through the engine's render manager. The view is laid out at
 * 480x200, sent updateSong, and polled until its lyric mediator leaves Loading. Calls bound for
 * the JS side are captured into events by HippyModuleManager.setJsReceiver. The success test
 * writes a .qrc file for song 42, seeks three times and checks both the highlight colour and that
 * scrolling grows. The other test asks for song 43, which has no file, and checks the status event
 * and the line shown.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.HippyModuleManager
import com.tencent.mtt.hippy.uimanager.ControllerManager
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Arrays

/**
 * C1: a "LyricView" the JS side creates loads the song's lyric from the lyric server, highlights
 * the sung line in the colour its props give and follows the time the JS side sets.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricViewTest {

    /**
     * A fresh folder is made for each test and deleted after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each JS-bound call is recorded as its method name followed by its argument array.
     */
    private val events = ArrayList<String>()

    /** A LyricView made through the engine stand-in, laid out, after the JS side's updateSong. */
    private fun lyricViewAfterUpdateSong(songId: Long): HippyMultiLyricView {
        // Set before the backend starts and before any lyric request, so lyrics are served from
        // the test's folder.
        System.setProperty("backend.lyrics", folder.root.path)
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        HippyModuleManager.setJsReceiver { _, method, values -> events.add(method + Arrays.toString(values)) }
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.getHippyEngineInitParams(HippyBusinessBundleInfo()))
        engine.initEngine(object : HippyEngine.EngineListener {
            override fun onInitialized(statusCode: Int, msg: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Fills the lateinit field that the test bodies use for their later dispatches.
        render = engine.engineContext.renderManager
        val view = render.createView(app, FrameLayout(app), 7, "LyricView",
            HippyMap().apply { pushMap("UISetting", HippyMap().apply { pushString("highlightLyricColor", "#FF3366") }) }) as HippyMultiLyricView
        // Exact specs let the view measure and lay itself out without a real parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 200)
        render.dispatchUIFunction(7, "updateSong", HippyArray().apply { pushMap(HippyMap().apply { pushLong("songId", songId) }) }, null)
        // A 20-second deadline. Each pass runs what is queued on the main looper and sleeps 10 ms,
        // since loading may finish on another thread and post back.
        val end = System.currentTimeMillis() + 20000
        while (view.contentView.lyricEvent.state().current() == LyricMediator.State.Loading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A load that is still Loading at the deadline fails here.
        assertEquals(LyricMediator.State.Succeed, view.contentView.lyricEvent.state().current())
        return view
    }

    /**
     * Reading this before lyricViewAfterUpdateSong has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var render: ControllerManager

    @Test
    fun lyricViewLoadsTheSongsLyricAndFollowsTheTime() {
        val lines = (0 until 12).joinToString("\n") { "[${it * 5000},5000]line(${it * 5000},2500) $it(${it * 5000 + 2500},2500)" }
        // The file is named by song id, with the lines inside a Lyric_1 element's LyricContent
        // attribute.
        File(folder.root, "42.qrc").writeText("<Lyric_1 LyricType=\"1\" LyricContent=\"$lines\"/>")
        val view = lyricViewAfterUpdateSong(42)
        // Status 0 in the onLoadLyric event marks a loaded lyric.
        assertTrue(events.toString(), events.last().contains("onLoadLyric, {songId=42, status=0}"))

        val bitmap = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)
        val scrolls = listOf(2, 30, 50).map { seconds ->
            render.dispatchUIFunction(7, "seekToProgress", HippyArray().apply { pushMap(HippyMap().apply { pushLong("progress", seconds.toLong()) }) }, null)
            // The looper runs once before drawing so the seek is applied, and once after so any
            // scroll posted during draw lands before scrollY is read.
            shadowOf(Looper.getMainLooper()).idle()
            view.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idle()
            view.contentView.scrollY
        }
        // Counts rows holding any pixel whose red exceeds its green by more than 100. The prop
        // colour #FF3366 gives 255 - 51 = 204.
        val highlighted = (0 until 200).count { y -> (0 until 480).any { x -> bitmap.getPixel(x, y).let { Color.red(it) - Color.green(it) > 100 } } }
        assertTrue("sung line drawn in the highlight colour the props gave", highlighted > 0)
        // Later lines must sit strictly further down.
        assertTrue("view follows the sung line: $scrolls", scrolls[0] < scrolls[1] && scrolls[1] < scrolls[2])
    }

    @Test
    fun songTheServerHasNoLyricForIsReportedAndSaidSo() {
        // No 43.qrc exists in the folder, so the server has no lyric for this song.
        val view = lyricViewAfterUpdateSong(43)
        // Status 4 is the code reported for the missing lyric.
        assertTrue(events.toString(), events.last().contains("onLoadLyric, {songId=43, status=4}"))
        // The view's first line shows this fixed text instead of a lyric.
        assertEquals("抱歉，暂无歌词", view.contentView.getLine(0).text)
    }
}
