package com.tencent.kg.hippy.loader

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renbetec.monitor.XpmManager
import com.tencent.kg.hippy.loader.business.HippyRootViewController
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.HippyModuleManager.ArgumentUtils
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.mtt.supportui.views.recyclerview.RecyclerView
import com.tencent.qqmusicbaby.hippy.MusicHippyLoaderHost
import com.tencent.xpm.R
import mode.XpmMonitorWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * F12 frame monitor from the app's start (the manifest's application): a page (on the debug path,
 * which checks no signature) asks PerformanceModule to watch its list, and the frames of a drag come
 * to the app's MusicHippyLoaderHost as the page's smooth score; the monitor window shows the frame
 * rate.
 */
@RunWith(RobolectricTestRunner::class)
class SmoothScoreTest {

    @Test
    fun aPagesListDragIsScoredForTheHost() {
        assertTrue(HippyGlobal.isOpenPerformance)
        val app = RuntimeEnvironment.getApplication()
        val url = "http://page.example?hippy=scoretest&debug=1"
        var root: HippyRootView? = null
        val page = HippyRootViewController(app, HippyBusinessBundleInfo.parseUrl(url)!!, object : HippyViewCreateListener {
            override fun onHippyViewCreateResult(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?) {
                root = hippyRootView
            }

            override fun onFirstFrameReady() {}
        }, null)
        LoaderAwait.await { root != null }

        // the page's list, as the Hippy renderer makes it; the test plays the user's drag
        var drag: RecyclerView.OnListScrollListener? = null
        val list = object : RecyclerView(app) {
            override fun addOnListScrollListener(listener: RecyclerView.OnListScrollListener) {
                drag = listener
            }
        }
        list.tag = "ListView"
        root!!.addView(list)
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.createEngineParams(HippyBusinessBundleInfo()))
        engine.initEngine { _, _ -> }
        var answer: HippyMap? = null
        engine.engineContext.moduleManager.callNatives("PerformanceModule", "reportSmoothScore",
            HippyArray().apply { pushObject(ArgumentUtils.parse("{\"url\":\"$url\",\"mode\":1,\"scene\":\"songs\"}")) },
            PromiseImpl("PerformanceModule", "reportSmoothScore") { _, value -> answer = value as HippyMap })
        LoaderAwait.await { answer != null }
        assertEquals(0, answer!!.getInt("code"))

        // frames every 16 ms, as on a 60 Hz screen, through a drag of over a second
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val window = XpmMonitorWindow(app, XpmManager)
        window.start()
        drag!!.onStartDrag()
        repeat(70) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        drag!!.onScrollEnd()
        val scores = { ShadowLog.getLogsForTag(MusicHippyLoaderHost.TAG).filter { "reportSmoothScore" in it.msg } }
        LoaderAwait.await { scores().isNotEmpty() }
        assertTrue(scores().single().msg.contains("(type=2, scene=songs, projectName=scoretest, score=100, maxTime=16.0, avgTime=16.0,"))
        // 63 frames of 16 ms fill the first second; green tells a smooth rate
        assertEquals("63", window.findViewById<TextView>(R.id.percent).text.toString())
        val background = window.findViewById<View>(R.id.small_window_layout).background as GradientDrawable
        assertEquals(0xFF2E7D32.toInt(), background.color!!.defaultColor)
        window.stop()
        page.onDestroy()
    }
}
