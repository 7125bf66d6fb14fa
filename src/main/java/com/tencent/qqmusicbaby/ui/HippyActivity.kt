/*
 * Sets up a bare FrameLayout and reads the page settings from the intent. It then builds a
 * HippyRootViewController, adding any data stored in PageDataStore to the bundle's JS params. The
 * controller reports back through onHippyViewCreateResult, which puts the root view into the
 * container. Resume, pause and destroy are forwarded to the controller, and each orientation
 * change is passed down the view tree to IOrientationAwareView instances.
 */
package com.tencent.qqmusicbaby.ui

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.business.HippyRootViewController
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.view.orientation.IOrientationAwareView

/**
 * The screen of one Hippy page, opened by the "module" operator's openPage: extras pageName,
 * pageTag, animationType, orientation (Configuration.ORIENTATION_*) and PARAM_DESTEROY_OLD. The
 * page's bundle is the one named by pageName; what PageDataStore holds for it is its "data".
 */
open class HippyActivity : BaseActivity(), HippyViewCreateListener {

    private lateinit var container: FrameLayout
    /**
     * This is still null when no bundle was found, which is why the lifecycle methods use safe
     * calls.
     */
    private var controller: HippyRootViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)

        val pageName = intent.getStringExtra(PARAM_PAGE_NAME) ?: ""
        setPageName(pageName)
        setPageTag(intent.getStringExtra(PARAM_PAGE_TAG) ?: "")
        // The as? cast yields null when the extra is missing or is not an Int. Null or any other
        // value matches no branch, so the default orientation is kept.
        when (intent.extras?.get(PARAM_ORIENTATION) as? Int) {
            Configuration.ORIENTATION_PORTRAIT -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // An older page of the same name gives way to this one.
        if (intent.getBooleanExtra(PARAM_DESTROY_OLD, false)) {
            for (page in openPages()) {
                // The identity check stops the activity that is being created from finishing
                // itself.
                if (page !== this && page.pageName == pageName) page.finish()
            }
        }

        val bundleInfo = HippyBusinessBundleInfo.parseUrl(bundleUrl())
        if (bundleInfo == null) {
            Logger.e(TAG, "no bundle for page \"$pageName\"")
            finish()
            return
        }
        // getData only reads the entry and does not remove it, so every later page opened under
        // this name gets the same data again.
        PageDataStore.getData(pageName)?.let { bundleInfo.jsParams.pushMap("data", it) }
        controller = HippyRootViewController(this, bundleInfo, this).also { mControllerList.add(it) }
    }

    /** The url of the page's bundle, as HippyBusinessBundleInfo reads it. */
    protected open fun bundleUrl(): String = "http://hippy.example?hippy=$pageName"

    override fun onHippyViewCreateResult(resultCode: Int, subCode: Int, message: String?, hippyRootView: HippyRootView?) {
        if (resultCode != HippyViewCreateListener.CODES.success() || hippyRootView == null) {
            Logger.e(TAG, "page \"$pageName\" failed to load: $resultCode/$subCode $message")
            return
        }
        runOnUiThread {
            (hippyRootView.parent as? ViewGroup)?.removeView(hippyRootView)
            container.addView(hippyRootView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onResume() {
        super.onResume()
        controller?.onResume()
    }

    override fun onPause() {
        super.onPause()
        controller?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller?.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tellOrientation(container, newConfig.orientation)
    }

    /**
     * Depth-first over the whole tree, so nested aware views are reached too. A view that is both
     * aware and a group is told before its children.
     */
    private fun tellOrientation(view: View, orientation: Int) {
        if (view is IOrientationAwareView) {
            view.setOrientation(orientation)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) tellOrientation(view.getChildAt(i), orientation)
        }
    }

    companion object {
        private const val TAG = "HippyActivity"
        const val PARAM_PAGE_NAME = "pageName"
        const val PARAM_PAGE_TAG = "pageTag"
        const val PARAM_ORIENTATION = "orientation"
        const val PARAM_DESTROY_OLD = "PARAM_DESTEROY_OLD"
    }
}
