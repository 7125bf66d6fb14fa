package com.renbetec.monitor

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renbetec.util.XpmUtil
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.adapter.PerformanceCallback
import com.tencent.xpm.R
import com.velvidex.xpm.util.XpmReportParams
import mode.XpmMonitorWindow
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.Executor

/**
 * F12 frame monitor, as HippyGlobal.initPerformanceMonitor sets it up: frames drawn between a
 * start and a stop come back as one smoothness report, and the monitor window shows the frame rate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XpmManagerTest {

    /** HippyGlobal and XpmManager live on in the test JVM: later tests see monitoring off again. */
    @After
    fun switchOff() {
        HippyGlobal.isOpenPerformance = false
        XpmManager.setSwitch(0)
    }

    @Test
    fun reportsTheFramesOfAMonitoredScrollAndShowsTheRate() {
        // frames come every 16 ms of the clock, as on a 60 Hz screen
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val reports = ArrayList<XpmReportParams>()
        XpmManager.setXpmExecutor(Executor { it.run() })
        HippyGlobal.initPerformanceMonitor(XpmUtil.MODE_HORIZONTAL_SCROLL_MONITOR or 2 or 4, false, false,
                object : PerformanceCallback {
                    override fun reportSmoothScore(xpmReportParams: XpmReportParams) {
                        reports.add(xpmReportParams)
                    }
                })
        val window = XpmMonitorWindow(RuntimeEnvironment.getApplication(), XpmManager)
        window.start()

        XpmManager.startMonitor(XpmUtil.MODE_HORIZONTAL_SCROLL_MONITOR, "home#banner")
        XpmManager.startMonitor(2, "songs", 1) // a list scroll, as a Hippy list view starts it
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        XpmManager.startMonitor(4, "play") // a click, named
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        XpmManager.stopMonitor(4, "play")
        XpmManager.stopMonitor(2, "songs")
        XpmManager.stopMonitor(XpmUtil.MODE_HORIZONTAL_SCROLL_MONITOR, "home#banner")

        assertEquals(reports.toString(), listOf(4 to "play", 2 to "songs", 1 to "home#banner"), reports.map { it.type to it.location })
        val report = reports[2]
        assertEquals(100, report.score) // no frame took longer than 16.7 ms
        assertEquals(16.0, report.avgTime, 0.001)
        assertTrue(report.totalTime >= Duration.ofMillis(1000).toNanos())

        // 63 frames of 16 ms fill the first second
        assertEquals("63", window.findViewById<TextView>(R.id.percent).text.toString())
        val background = window.findViewById<View>(R.id.small_window_layout).background as GradientDrawable
        assertEquals(0xFF2E7D32.toInt(), background.color!!.defaultColor) // green: smooth
        window.stop()
    }
}
