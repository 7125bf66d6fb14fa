/*
 * Builds a Hippy engine from the app's framework host and idles the main looper so that anything
 * its initialization posted there has run. It then asks the render manager to create a
 * "LocalImageView" whose src carries a local_image query naming a bundled file. The test checks
 * both the class of the view it gets and the resource its drawable was created from.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.os.Looper
import android.widget.FrameLayout
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.qqmusicbaby.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C4: the app's engines create its image views by controller name; a bundled image shows locally. */
@RunWith(RobolectricTestRunner::class)
class ImageViewsTest {

    @Test
    fun localImageViewShowsTheBundledImage() {
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.getHippyEngineInitParams(HippyBusinessBundleInfo()))
        engine.initEngine(object : HippyEngine.EngineListener {
            override fun onInitialized(statusCode: Int, msg: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        // Tag 1 under a throwaway FrameLayout. The src is an http URL whose local_image query
        // parameter names the bundled image.
        val view = engine.engineContext.renderManager.createView(app, FrameLayout(app), 1, "LocalImageView",
            HippyMap().apply { pushString("src", "http://app.example?local_image=login_bg.jpg") })
        assertTrue(view is LocalImageView)
        // For this src, the drawable is expected to come from R.mipmap.logo.
        assertEquals(R.mipmap.logo, shadowOf((view as LocalImageView).drawable).createdFromResId)
    }
}
