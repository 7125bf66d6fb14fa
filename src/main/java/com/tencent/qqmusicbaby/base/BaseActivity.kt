package com.tencent.qqmusicbaby.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.kg.hippy.loader.business.HippyRootViewController
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.qqmusicbaby.babysing.audios.SaveProgressDialog
import com.tencent.qqmusicbaby.hippy.handleChain.event.ClosePageEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the app's screens. Each screen is kept on a stack while it lives, so the JS side's
 * operators can reach the page on top and ask which pages are open. A page that has a name
 * announces its closing with [OnPageClosedEvent], and closes when the JS side names it in a
 * [ClosePageEvent]. The Hippy pages a screen shows are in [mControllerList].
 */
open class BaseActivity : AppCompatActivity() {

    /** The page's name and tag, as the JS side names pages (empty for unnamed screens). */
    var pageName: String = ""
        private set
    var pageTag: String = ""
        private set

    /** Subscriptions that live as long as the page; disposed when it is destroyed. */
    val compositeDisposable = CompositeDisposable()

    /** The Hippy pages (and services) this screen runs; JS events go to them. */
    val mControllerList = ArrayList<HippyRootViewController>()

    private var hippyPackage: String = ""
    private var sysUiOptions: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityStack.add(this)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // The resumed page is the top one.
        if (activityStack.lastOrNull() !== this) {
            activityStack.remove(this)
            activityStack.add(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The system clears immersive flags when the window loses focus; they come back with it.
        if (hasFocus && sysUiOptions != 0) {
            window.decorView.systemUiVisibility = sysUiOptions
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activityStack.remove(this)
        EventBus.getDefault().unregister(this)
        compositeDisposable.dispose()
        if (pageName.isNotEmpty()) {
            EventBus.getDefault().post(OnPageClosedEvent(pageName, pageTag))
        }
    }

    fun setPageName(name: String) {
        pageName = name
    }

    fun setPageTag(tag: String) {
        pageTag = tag
    }

    fun setPageTitle(title: String) {
        setTitle(title)
    }

    /** Chooses the Hippy bundle this page loads; see [getHippyPackage]. */
    fun login(packageName: String) {
        hippyPackage = packageName
    }

    fun getHippyPackage(): String = hippyPackage

    fun sendEventToHippy(controller: HippyRootViewController, eventName: String, params: HippyMap) {
        controller.sendEvent(eventName, params)
    }

    /** pages: [{pageName, pageTag}]; a page named there closes (any tag when none is given). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: ClosePageEvent) {
        for (i in 0 until event.array.size()) {
            val page = event.array.getMap(i) ?: continue
            val name = page.getString("pageName")
            val tag = page.getString("pageTag")
            if (name == pageName && (tag.isNullOrEmpty() || tag == pageTag)) {
                finish()
                return
            }
        }
    }

    /** A karaoke product has been saved (SaveProgressDialog); the page that saved it overrides this. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: SaveProgressDialog.CompleteEvent) {
    }

    /** Pages that follow the user's login state subscribe here (into [compositeDisposable]). */
    open fun watchLoginEvent() {
    }

    /** Keeps the system UI flags a page set, to apply them again when the window regains focus. */
    fun setSysUiOptions(options: Int) {
        sysUiOptions = options
    }

    /** Puts a bar of the status bar's height and the given colour ("#rrggbb") over the page's top. */
    fun addStatusBarView(color: String?) {
        val content = findViewById<FrameLayout>(android.R.id.content)
        var bar = content.findViewWithTag<View>(STATUS_BAR_TAG)
        if (bar == null) {
            bar = View(this)
            bar.tag = STATUS_BAR_TAG
            content.addView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight()))
        }
        bar.setBackgroundColor(if (color.isNullOrEmpty()) Color.TRANSPARENT else Color.parseColor(color))
    }

    private fun statusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Posted when a named page is destroyed. */
    class OnPageClosedEvent(val pageName: String, val pageTag: String)

    companion object {
        private const val STATUS_BAR_TAG = "BaseActivity.statusBar"

        /** Living pages, the top (last resumed) one last. */
        private val activityStack = CopyOnWriteArrayList<BaseActivity>()

        /** The page on top; there is one while any screen of the app lives. */
        @JvmStatic
        fun getTopActivity(): BaseActivity = activityStack.last()

        @JvmStatic
        fun getLastActivity(): BaseActivity = getTopActivity()

        @JvmStatic
        fun current(): BaseActivity = getTopActivity()

        @JvmStatic
        val currentActivity: BaseActivity
            get() = getTopActivity()

        /** What the app adds to each share it sends: its name, for the share target to show. */
        @JvmStatic
        fun getShareArgs(): Bundle = Bundle().apply {
            val app = getTopActivity().applicationInfo
            putString("appName", getTopActivity().packageManager.getApplicationLabel(app).toString())
        }

        /** The living pages, bottom first. */
        @JvmStatic
        fun openPages(): List<BaseActivity> = ArrayList(activityStack)

        /** Whether a page of that name, and of that tag when one is given, is open. */
        @JvmStatic
        fun isPageExist(pageName: String?, pageTag: String?): Boolean {
            return activityStack.any {
                it.pageName == pageName && (pageTag.isNullOrEmpty() || it.pageTag == pageTag)
            }
        }
    }
}
