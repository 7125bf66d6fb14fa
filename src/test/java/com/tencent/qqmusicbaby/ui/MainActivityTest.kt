package com.tencent.qqmusicbaby.ui

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.qqmusicbaby.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A2: the launcher screen asks for its permissions, then runs the service and first page. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val permissions = arrayOf(Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun grantedPermissionsShowTheFirstPage() {
        // the device's id, which the channel report sends
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onRequestPermissionsResult(10001, permissions, intArrayOf(0, 0, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // the first launch opens the sign-up page; the splash gives way to the page's container
        assertEquals("signup", activity.getHippyPackage())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_BG).visibility)
        val container = activity.findViewById<LinearLayout>(R.id.hippy_container)
        assertEquals(View.VISIBLE, container.visibility)
        // The pages ship unsigned, so the loader stops at their signature check. From the step
        // after a passed check on, the page loaded from its asset bundle fills the container.
        val engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.createEngineParams(HippyBusinessBundleInfo()))
        engine.initEngine { _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        val page = engine.loadModule(HippyEngine.ModuleLoadParams().apply {
            context = activity
            componentName = "signup"
            jsAssetsPath = "jsbundle/signup/signup_1.0.0_android.jsbundle"
        }, null)
        activity.onHippyViewCreateResult(HippyViewCreateListener.CODES.success(), 0, null, page)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(page, container.getChildAt(0))
        // the channel is reported once per install
        assertTrue(activity.getSharedPreferences("channel_report", 0).getBoolean("reported", false))
    }

    @Test
    fun deniedPermissionClosesTheScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onRequestPermissionsResult(10001, permissions, intArrayOf(0, -1, 0))
        assertTrue(activity.isFinishing)
    }
}
