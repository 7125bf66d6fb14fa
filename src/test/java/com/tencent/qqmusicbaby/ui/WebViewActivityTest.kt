/*
 * The test class registers itself on the default EventBus to collect DispatchSchemaEvents in
 * jumps. The first test calls WebViewOperator's openUrl from a running HippyActivity, starts the
 * recorded intent as WebViewActivity, and checks that the SafeWebView loaded the url. It then asks
 * the WebViewClient about an https link, which is left to the web view, and an app-scheme link,
 * which is taken and posted as an event. Next it triggers the WebChromeClient file chooser and
 * answers the picker with a picture. The second test cancels the picker and expects the callback
 * to receive null.
 */
package com.tencent.qqmusicbaby.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusic.framework.webview.SafeWebView
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.hippy.handleChain.chain.WebViewOperator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A4 and B10: webview.openUrl opens the web page screen on the url; the page's app links reach the app, its file chooser gets a picture. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Filled only while this instance is registered on the bus.
     */
    private val jumps = mutableListOf<DispatchThirdActivity.DispatchSchemaEvent>()

    @Subscribe
    fun onJump(event: DispatchThirdActivity.DispatchSchemaEvent) {
        jumps += event
    }

    @Test
    fun openUrlShowsThePageAndHandsAppLinksOn() {
        val home = Robolectric.buildActivity(HippyActivity::class.java).setup().get()
        var result: Any? = null
        WebViewOperator().handleMethod("openUrl", HippyMap().apply { pushString("url", "https://web.example/help") },
            PromiseImpl("webview", "openUrl") { _, value -> result = value })
        // Read without idling the looper, so openUrl resolves with code 0 inside handleMethod.
        assertEquals(0, (result as HippyMap).getInt("code"))

        // The intent that openUrl started from home becomes the web page screen.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val webView = page.findViewById<SafeWebView>(R.id.swv_content)
        assertEquals("https://web.example/help", shadowOf(webView).lastLoadedUrl)

        EventBus.getDefault().register(this)
        val client = shadowOf(webView).webViewClient
        // false leaves the https link for the web view to load itself; true means the client took
        // the app-scheme link.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.example/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "qqmusicbaby://qq.com/ns/method?module=view&method=toast"))
        // The looper is idled before unregistering, so an event posted through the main thread
        // still reaches jumps.
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(this)
        assertEquals("view", jumps.single().uri.getQueryParameter("module"))

        // the page's file chooser opens the system's picture picker and gets the picked picture
        var picked: Array<Uri>? = null
        // Returning true means the page's callback will be answered later, through the picker's
        // result.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { picked = it }, null))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(SysPickImagePlugin.REQUEST_SYS_PICK_IMAGE, chooser.requestCode)
        val picture = Uri.parse("content://media/external/images/media/7")
        // Feeds the picker's result back to the page as if the user had picked this picture.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picture))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(picture, picked!!.single())
    }

    @Test
    fun cancelledPictureChooserGivesThePageNoFile() {
        // Started with no intent, since the file chooser does not depend on a url.
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = page.findViewById<SafeWebView>(R.id.swv_content)
        var answered = false
        var picked: Array<Uri>? = null
        // answered is tracked on its own, so a null picked shows that the callback ran with null
        // rather than never running.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { answered = true; picked = it }, null))
        val chooser = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answered)
        // A cancelled picker gives the page null, not an empty array.
        assertEquals(null, picked)
    }
}
