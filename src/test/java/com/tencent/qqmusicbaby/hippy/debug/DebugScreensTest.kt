package com.tencent.qqmusicbaby.hippy.debug

import android.widget.EditText
import com.tencent.qqmusicbaby.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A6: the debug screen opens the Hippy page entered there through the debug scheme's screen. */
@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {

    @Test
    fun enteredPageOpensThroughTheDebugScheme() {
        val init = Robolectric.buildActivity(HippyDemoInitActivity::class.java).setup().get()
        init.findViewById<EditText>(R.id.input_hippy_url).setText("hippy=main")
        init.findViewById<android.view.View>(R.id.jump_hippy).performClick()
        val view = shadowOf(init).nextStartedActivity
        assertEquals(IntentHandleActivity::class.java.name, init.packageManager.resolveActivity(view, 0)!!.activityInfo.name)

        // the VIEW intent resolves to the scheme's screen, which opens the page's screen
        val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, view).setup().get()
        val page = shadowOf(handler).nextStartedActivity
        assertEquals(HippyDemoActivity::class.java.name, page.component!!.className)
        assertEquals("http://app.example?hippy=main", page.getStringExtra("url"))
        // the page screen takes the bundle that url names
        assertFalse(Robolectric.buildActivity(HippyDemoActivity::class.java, page).setup().get().isFinishing)
    }
}
