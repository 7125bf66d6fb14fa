package com.tencent.qqmusicbaby.hippy.handleChain

import android.os.Looper
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.ShareOperator
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** B9: a page shared to WeChat from the JS side is answered through the app's WeChat entry screen. */
@RunWith(RobolectricTestRunner::class)
class ShareOperatorTest {

    @Test
    fun shareToWeChatIsAnsweredThroughTheEntryScreen() {
        Robolectric.buildActivity(HippyActivity::class.java).setup()
        var result: HippyMap? = null
        ShareOperator().handleMethod("shareAction", HippyMap().apply {
            pushInt("shareTo", 1)
            pushInt("shareType", 1)
            pushString("title", "Twinkle")
            pushString("webPageUrl", "https://page.example/song/1")
            pushString("description", "a song")
            pushString("thumbnail", "")
        }, PromiseImpl("share", "shareAction") { _, value -> result = value as HippyMap })
        val app = RuntimeEnvironment.getApplication()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let {
                assertEquals(WXEntryActivity::class.java.name, it.component!!.className)
                Robolectric.buildActivity(WXEntryActivity::class.java, it).setup()
            }
            if (result != null) break
            Thread.sleep(50)
        }
        assertEquals(0, result!!.getInt("shareResult"))
    }
}
