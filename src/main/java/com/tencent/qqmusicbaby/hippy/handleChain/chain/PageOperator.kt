/*
 * Serves the Hippy module literally named "module" with page operations that act on
 * BaseActivity.currentActivity. openPage stores the caller's page data in PageDataStore under the
 * page name and chooses the activity to start. It then starts that activity on the main thread
 * with a transition picked from animationType. closePage either posts a ClosePageEvent naming
 * several pages or finishes the current activity. isExistPage and goToAppMarket answer through the
 * same promise.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.utils.EventBusUtil
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.BabySingActivity
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.base.BaseActivity.Companion.currentActivity
import com.tencent.qqmusicbaby.hippy.debug.HippyDemoActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.hippy.handleChain.event.ClosePageEvent
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.ui.PageDataStore

class PageOperator : IOperator {

    override fun isMatchModule(module: String): Boolean {
        return module == "module"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "openPage" -> {
                // The cast requires params to be a map; anything else throws here.
                openPage(params as HippyMap, callback)//打开新页面
            }
            "closePage" -> {
                //关闭多个页面
                if (params != null) {
                    // With params, "pages" must be an array. Closing is left to whoever receives
                    // the posted event, and success is resolved without waiting for it.
                    val pages: HippyArray = (params as HippyMap)["pages"] as HippyArray
                    EventBusUtil.postSafely(ClosePageEvent(pages))
                    callback.resolve(ModuleConstants.operationSuccess)
                } else {//关闭当前页面
                    currentActivity.finish()
                    callback.resolve(ModuleConstants.operationSuccess)
                }

            }
            "isExistPage" -> {
                if (params == null) {
                    callback.resolve(ModuleConstants.operationParamsError)
                } else {
                    if (params !is HippyMap) {
                        callback.resolve(ModuleConstants.operationParamsError)
                        return
                    }
                    val pageName = params.getString("pageName")
                    val pageTag = params.getString("pageTag")
                    // The reply is code 1 if the page exists and 0 if not.
                    val exist = if (BaseActivity.isPageExist(pageName, pageTag)) 1 else 0
                    val map = HippyMap().apply {
                        pushInt("code", exist)
                    }
                    callback.resolve(map)
                }
            }
            "goToAppMarket" -> {
                val builder: Intent = Intent(Intent.ACTION_VIEW)
                // The market URI carries this app's package name, so the store opens on this app's
                // own listing.
                builder.data = Uri.parse("market://details?id=" + currentActivity.packageName)
                currentActivity.startActivity(builder)
                callback.resolve(ModuleConstants.operationSuccess)
            }
        }
    }

    private fun openPage(map: HippyMap, promise: Promise) {
        // pageName is required and must be a String, or the cast throws; the other keys may be
        // absent.
        val pageName = map["pageName"] as String
        val pageTag = map["pageTag"] as String?
        val animationType = map["animationType"] as String?
        val orientation = map["orientation"] as Int?
        val data = map["data"] as HippyMap?
        if (data != null) {
            // The "url" entry is removed from the caller's map before it is stored, so the stored
            // page data never contains it.
            if (data.containsKey("url")) {
                data.remove("url")
            }
            // The data is stored under the page name, so it is stored even when the name selects
            // the recording or demo activity.
            PageDataStore.putData(pageName, data)
        }
        val intent: Intent
        // "Demo" opens the demo activity with none of the extras below, the recording page opens
        // the recording screen (its song in the page data); every other name goes to HippyActivity.
        if (pageName == BabySingActivity.PAGE_NAME) {
            intent = Intent(currentActivity, BabySingActivity::class.java)
        } else if (pageName != "Demo") {
            intent = Intent(currentActivity, HippyActivity::class.java)
            intent.putExtra("pageName", pageName)
            intent.putExtra("pageTag", pageTag)
            intent.putExtra("animationType", animationType)
            intent.putExtra("orientation", orientation)
            // Only the "main" page gets this extra flag.
            if (pageName == "main") {
                intent.putExtra("PARAM_DESTEROY_OLD", true)
            }
        } else {
            intent = Intent(currentActivity, HippyDemoActivity::class.java)
        }

        // Starting the activity is posted to the main thread, while the promise below resolves at
        // once, so success means the start was scheduled, not that it completed.
        ThreadUtils.runOnMain {
            currentActivity.startActivity(intent)
            // A null, empty or "fromRight" type uses the slide-in-from-right animation.
            // "fromBottom" uses push_down_in, and any other value turns the transition off with 0,
            // 0.
            if (!TextUtils.isEmpty(animationType) && animationType != "fromRight") {
                if (animationType == "fromBottom") {
                    currentActivity.overridePendingTransition(
                        R.anim.push_down_in,
                        R.anim.no_vertical_tanslation
                    )
                } else {
                    currentActivity.overridePendingTransition(0, 0)
                }
            } else {
                currentActivity.overridePendingTransition(R.anim.push_right_in, R.anim.no_vertical_tanslation)
            }
        }

        promise.resolve(ModuleConstants.operationSuccess)
    }


}
