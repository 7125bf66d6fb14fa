package com.tencent.qqmusicbaby.hippy.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.bribetro.lrc.LrcParser
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** C1: a "LyricView" the JS side creates shows a lyric, highlights the sung line and follows the time it is given. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricViewTest {

    @Test
    fun lyricViewFollowsTheTimeItIsGiven() {
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.getHippyEngineInitParams(HippyBusinessBundleInfo()))
        engine.initEngine(object : HippyEngine.EngineListener {
            override fun onInitialized(statusCode: Int, msg: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        val render = engine.engineContext.renderManager
        val view = render.createView(app, FrameLayout(app), 7, "LyricView",
            HippyMap().apply { pushMap("UISetting", HippyMap().apply { pushString("highlightLyricColor", "#FF3366") }) }) as HippyMultiLyricView
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 200)
        val lrc = (0 until 12).joinToString("\n") { "[00:%02d.00]line %d".format(it * 5, it) }
        view.contentView.lyricEvent.update {
            it.lyrics().set(mapOf(LyricRepo.LyricType.normal to LrcParser(lrc, null).parse(false)))
            it.state().set(LyricMediator.State.Succeed)
        }
        val bitmap = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)
        val scrolls = listOf(2, 30, 50).map { seconds ->
            render.dispatchUIFunction(7, "seekToProgress", HippyArray().apply { pushMap(HippyMap().apply { pushLong("progress", seconds.toLong()) }) }, null)
            shadowOf(Looper.getMainLooper()).idle()
            view.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idle()
            view.contentView.scrollY
        }
        val highlighted = (0 until 200).count { y -> (0 until 480).any { x -> bitmap.getPixel(x, y).let { Color.red(it) - Color.green(it) > 100 } } }
        assertTrue("sung line drawn in the highlight colour the props gave", highlighted > 0)
        assertTrue("view follows the sung line: $scrolls", scrolls[0] < scrolls[1] && scrolls[1] < scrolls[2])
    }
}
