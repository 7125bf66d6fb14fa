/*
 * Calls PageOperator.handleMethod directly with a PromiseImpl that stores the resolved value,
 * idling the main looper so work posted there finishes first. The test opens "detail" from a
 * running "home" HippyActivity. It checks the started intent and the data kept in PageDataStore
 * under the page name, and starts that intent as a second activity. It then queries isExistPage by
 * name and tag, and closes the page by name.
 */
package com.tencent.qqmusicbaby.ui

import android.content.Intent
import android.os.Looper
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.PageOperator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** B3 and A5: the "module" operator opens Hippy pages, reports which are open and closes them. */
@RunWith(RobolectricTestRunner::class)
class PageOperatorTest {

    /**
     * Returns null when the promise has not resolved by the time the main looper is idle.
     */
    private fun call(method: String, params: Any?): Any? {
        var result: Any? = null
        PageOperator().handleMethod(method, params, PromiseImpl("module", method) { _, value -> result = value })
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    /**
     * The name-and-tag pair that openPage, isExistPage and closePage take.
     */
    private fun page(name: String, tag: String) = HippyMap().apply {
        pushString("pageName", name)
        pushString("pageTag", tag)
    }

    @Test
    fun opensFindsAndClosesPages() {
        val home = Robolectric.buildActivity(HippyActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HippyActivity::class.java).putExtra("pageName", "home")).setup().get()

        // The page's data is kept in PageDataStore, keyed by page name, rather than checked in the
        // intent.
        call("openPage", page("detail", "t1").apply { pushMap("data", HippyMap().apply { pushInt("songId", 7) }) })
        val started = shadowOf(home).nextStartedActivity
        assertEquals(HippyActivity::class.java.name, started.component!!.className)
        assertEquals("detail", started.getStringExtra("pageName"))
        assertEquals(7, PageDataStore.getData("detail")!!.getInt("songId"))

        // the page opened from that intent runs under its name and tag
        val detail = Robolectric.buildActivity(HippyActivity::class.java, started).setup().get()
        // Name and tag must both match: t1 gives code 1, and t2 gives 0 for the same page name.
        assertEquals(1, (call("isExistPage", page("detail", "t1")) as HippyMap).getInt("code"))
        assertEquals(0, (call("isExistPage", page("detail", "t2")) as HippyMap).getInt("code"))

        // An empty tag still closes the "detail" page opened with tag t1.
        call("closePage", HippyMap().apply { pushArray("pages", HippyArray().apply { pushMap(page("detail", "")) }) })
        assertTrue(detail.isFinishing)
        // Only the named page finishes; home stays open.
        assertEquals(false, home.isFinishing)
    }
}
