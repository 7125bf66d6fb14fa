/*
 * Robolectric tests cover the WXAPI and QqApi share adapters. For WXAPI, sending a request starts
 * the entry activity, and the test hands the started intent back twice through handleIntent. It
 * expects the share's callback to receive ERR_OK exactly once. For QqApi, both shares are
 * subscribed with test observers before the main looper is idled, so work posted to the main
 * thread has run by the time the assertions check.
 */
package com.tencent.blackkey.backend.adapters

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.tencent.blackkey.backend.adapters.qq.QqApi
import com.tencent.blackkey.backend.adapters.qq.QqShareException
import com.tencent.blackkey.backend.adapters.wx.WXAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SnsAdaptersTest {

    /**
     * WeChat's answer, handed back through the app's entry activity, reaches the callback of the
     * share it answers, once.
     */
    @Test
    fun wechatShareAnswersItsCallback() {
        val app = RuntimeEnvironment.getApplication()
        val wx = WXAPI(app, "wx-app")
        val answers = mutableListOf<Int>()
        val req = SendMessageToWX.Req().apply {
            message = WXMediaMessage(WXWebpageObject("http://page.example/song"))
            transaction = "webpage"
        }
        wx.sendReq(req) { answers += it.errCode }
        val entry = shadowOf(app).nextStartedActivity
        // The started activity's class name must end in .wxapi.WXEntryActivity, the entry point
        // the answer comes back through.
        assertTrue(entry.component!!.className.endsWith(".wxapi.WXEntryActivity"))
        val handler = object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq) {}
            // Routes the response into onGetMsgResp, which is what reaches the callback given to
            // sendReq.
            override fun onResp(resp: BaseResp) = wx.onGetMsgResp(resp as SendMessageToWX.Resp)
        }
        wx.handleIntent(entry, handler)
        // The same intent is handled a second time, yet answers must still hold one entry.
        wx.handleIntent(entry, handler)
        assertEquals(listOf(BaseResp.ErrCode.ERR_OK), answers)
    }

    /** QQ sends a share with a title and a target url; one without them fails as a QqShareException. */
    @Test
    fun qqShare() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val qq = QqApi(activity, "qq-app")
        // test() subscribes at once, and both shares are subscribed before the looper idles.
        val sent = qq.shareToQQ(activity, Bundle().apply {
            putString("title", "Song")
            putString("targetUrl", "http://page.example/song")
        }).test()
        val refused = qq.shareToQzone(activity, Bundle()).test()
        shadowOf(Looper.getMainLooper()).idle()
        sent.assertValueCount(1)
        // The empty Bundle, lacking a title and a target url, must fail with QqShareException.
        refused.assertError(QqShareException::class.java)
    }
}
