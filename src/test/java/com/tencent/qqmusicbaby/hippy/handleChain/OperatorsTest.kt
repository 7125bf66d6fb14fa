/*
 * Calls single Hippy operators directly, with no engine, and checks what each hands its promise:
 * timer, storage, setting, screen, view and gallery. call first asserts that the operator matches
 * the module name, then blocks on a latch until the promise's callback runs. Screen and view
 * methods act on the current page, so a HippyActivity is set up first and the main looper is idled
 * for the UI work they post.
 */
package com.tencent.qqmusicbaby.hippy.handleChain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.GalleryOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.SettingOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.StyleOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.ViewOperator
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.hippy.handleChain.chain.StorageOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.TimerOperator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import android.graphics.drawable.ColorDrawable
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.widget.FrameLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** B5, B6, B8, B13, B15, B16: the "timer", "gallery", "screen", "view", "storage" and "setting" modules answer the JS side. */
@RunWith(RobolectricTestRunner::class)
class OperatorsTest {

    /**
     * Waits at most 2 s and ignores await's result; a promise that never settles leaves result
     * null and the cast fails.
     */
    private fun call(operator: IOperator, module: String, method: String, params: Any?): HippyMap {
        val latch = CountDownLatch(1)
        var result: Any? = null
        assertEquals(true, operator.isMatchModule(module))
        operator.handleMethod(method, params, PromiseImpl(module, method) { _, value ->
            result = value
            latch.countDown()
        })
        latch.await(2, TimeUnit.SECONDS)
        return result as HippyMap
    }

    /**
     * Builds the params map from key/value pairs with pushObject, so ints and strings go in as
     * they are typed.
     */
    private fun map(vararg pairs: Pair<String, Any>) = HippyMap().apply { pairs.forEach { pushObject(it.first, it.second) } }

    @Test
    fun timerFiresOnceAfterItsTime() {
        // The promise's code is the only thing checked, so a timer that answers later than call's
        // 2 s wait fails the test.
        val result = call(TimerOperator(), "timer", "timerTask", map("time" to 20, "timerTag" to "t", "callbackPeriod" to 0))
        assertEquals(ModuleConstants.CODE_SUCCESS, result.getInt("code"))
    }

    @Test
    fun storageKeepsAValueByKey() {
        val storage = StorageOperator()
        call(storage, "storage", "setItem", map("key" to "k", "value" to "v"))
        assertEquals("v", call(storage, "storage", "getItem", map("key" to "k")).getString("value"))
        call(storage, "storage", "removeItem", map("key" to "k"))
        // After removeItem, getItem still answers, but with no value; null params are refused with
        // CODE_PARAMS_ERROR.
        assertEquals(null, call(storage, "storage", "getItem", map("key" to "k")).getString("value"))
        assertEquals(ModuleConstants.CODE_PARAMS_ERROR, call(storage, "storage", "getItem", null).getInt("code"))
    }

    @Test
    fun launchVoiceSettingIsStored() {
        val setting = SettingOperator()
        call(setting, "setting", "setLaunchVoiceState", map("state" to 0))
        assertEquals(0, call(setting, "setting", "getLaunchVoiceState", null).getInt("state"))
        call(setting, "setting", "setLaunchVoiceState", map("state" to 2))
        // A stored 2 reads back as 1; only 0 came back as 0.
        assertEquals(1, call(setting, "setting", "getLaunchVoiceState", null).getInt("state"))
    }

    @Test
    fun screenAndViewModulesActOnTheCurrentPage() {
        val page = Robolectric.buildActivity(HippyActivity::class.java).setup().get()
        // Read before the bar is added, so the bar's height can be compared against it.
        val height = call(StyleOperator(), "screen", "getStatusBarHeight", null).getInt("height")
        StyleOperator().handleMethod("addStatusBar", map("color" to "#FF3366"), PromiseImpl("screen", "addStatusBar") { _, _ -> })
        shadowOf(Looper.getMainLooper()).idle()
        // The bar is expected as the content frame's second child, after the page's own view.
        val bar = (page.findViewById<FrameLayout>(android.R.id.content)).getChildAt(1)
        // "#FF3366" read as opaque ARGB gives 0xFFFF3366.
        assertEquals(0xFFFF3366.toInt(), (bar.background as ColorDrawable).color)
        assertEquals(height, bar.layoutParams.height)

        ViewOperator().handleMethod("toast", map("msg" to "saved"), PromiseImpl("view", "toast") { _, _ -> })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("saved", (ShadowToast.getLatestToast().view as android.widget.TextView).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun galleryCropsAPictureRegion() {
        // A 200×100 PNG is written to the files dir so the image URL can name it through its
        // storage parameter.
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The region from (10,20) to (110,70) is 100×50; width and height ask for 80×40, which is
        // the size the decoded result is checked against.
        val crop = call(GalleryOperator(), "gallery", "cropImage", map("image" to "http://media.example?storage=" + picture.path,
            "leftTopX" to 10, "leftTopY" to 20, "rightBottomX" to 110, "rightBottomY" to 70, "width" to 80, "height" to 40))
        // imageData is Base64 text of an encoded image, decoded here with the default flags.
        val png = Base64.decode(crop.getString("imageData"), Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(80, image.width)
        assertEquals(40, image.height)
    }
}
