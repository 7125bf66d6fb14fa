package com.tencent.qqmusicbaby.hippy.handleChain

import android.os.Looper
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.ShareOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.UserLoginOperator
import com.tencent.qqmusic.backend.LocalBackend
import android.provider.Settings
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * B4/F4, B9: sign-in and a share to WeChat from the JS side are answered through the app's WeChat
 * entry screen; the login server turns the sign-in's code into a user, whose profile the app keeps.
 */
@RunWith(RobolectricTestRunner::class)
class ShareOperatorTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            LocalBackend.startAsProxy()
        }
    }

    /** Runs the main looper and the WeChat entry screens that WeChat opens until the JS side has its answer. */
    private fun answerThroughWeChat(answered: () -> Boolean) {
        val app = RuntimeEnvironment.getApplication()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let {
                assertEquals(WXEntryActivity::class.java.name, it.component!!.className)
                Robolectric.buildActivity(WXEntryActivity::class.java, it).setup()
            }
            if (answered()) break
            Thread.sleep(50)
        }
    }

    private fun call(method: String, params: Any?): HippyMap? {
        var result: HippyMap? = null
        UserLoginOperator().handleMethod(method, params, PromiseImpl("userLogin", method) { _, value -> result = value as HippyMap })
        answerThroughWeChat { result != null }
        return result
    }

    @Test
    fun signInKeepsTheUserUntilSignOut() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        assertEquals(0, call("isLogin", null)!!.getInt("isLogin"))
        assertEquals(0, call("signIn", null)!!.getInt("loginStatus"))
        assertEquals(1, call("isLogin", null)!!.getInt("isLogin"))
        val user = call("getUserInfo", null)!!
        assertEquals(1, user.getInt("code"))
        assertTrue(user.getString("uin").matches(Regex("\\d+")))
        // the profile is the signed-in user's, asked for with the user's open id
        assertEquals("user " + user.getString("uin"), user.getString("name"))
        call("signOut", null)
        // the user is dropped in the background
        answerThroughWeChat { call("isLogin", null)!!.getInt("isLogin") == 0 }
        assertEquals(0, call("isLogin", null)!!.getInt("isLogin"))
    }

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
        answerThroughWeChat { result != null }
        assertEquals(0, result!!.getInt("shareResult"))
    }
}
