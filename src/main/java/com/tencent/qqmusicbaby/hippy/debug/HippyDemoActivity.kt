package com.tencent.qqmusicbaby.hippy.debug

import android.app.Activity
import android.content.Intent
import com.tencent.kg.hippy.loader.performance.DebugConfigManager
import com.tencent.qqmusicbaby.ui.HippyActivity

/**
 * Debug screen that opens any Hippy bundle by its url ("http://...?hippy=<project>&..."): the url
 * given to launch, else the last one entered on HippyDemoInitActivity.
 */
class HippyDemoActivity : HippyActivity() {

    override fun bundleUrl(): String {
        return intent.getStringExtra(PARAM_URL)
            ?: "http://app.example?" + DebugConfigManager.getDebugConfigSP()
                .getString(HippyDemoInitActivity.LAST_HIPPY_URL, "hippy=login")
    }

    companion object {
        private const val PARAM_URL = "url"

        fun launch(activity: Activity, url: String?) {
            activity.startActivity(Intent(activity, HippyDemoActivity::class.java).putExtra(PARAM_URL, url))
        }
    }
}
