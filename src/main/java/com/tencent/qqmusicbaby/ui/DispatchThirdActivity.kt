/*
 * Serves as a short-lived entry point for push clicks and links. onCreate reads ARG_FROM and
 * records a click statistic when a push supplies PushData. It then routes any intent uri with a
 * scheme, either by posting a DispatchSchemaEvent on the event bus or by starting this package's
 * launcher activity. The activity stays registered on the event bus until onDestroy and finishes
 * itself 500 ms after onCreate.
 */
package com.tencent.qqmusicbaby.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.util.runOnUIThreadDelay
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.utils.EventBusUtil
import com.tencent.qqmusicbaby.push.KWnsPushStatics
import com.tencent.qqmusicbaby.push.PushData

class DispatchThirdActivity : Activity() {

    enum class From(val value: Int) {
        Default(0),
        Push(1);

        companion object {
            /**
             * Picks the first constant whose value matches, so an unknown value such as 2 throws
             * NoSuchElementException.
             */
            fun fromValue(type: Int): From = values().first { it.value == type }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.registerSafely(this)
        // A missing extra falls back to 0, which maps to Default.
        val fromInt = intent.getIntExtra(ARG_FROM, From.Default.value)
        val fromEnum = From.fromValue(fromInt)
        when (fromEnum) {
            From.Push -> {
                (intent.getSerializableExtra(ARG_PUSH_DATA) as? PushData)?.let {
                    KWnsPushStatics.from(it).click()
                }
            }
            else -> {

            }
        }
        intent.data?.let {
            Logger.i(TAG, "uri = $it")
            // A uri without a scheme is only logged and goes nowhere.
            it.scheme?.let { scheme ->
                Logger.i(TAG, "scheme = $scheme")
                // Hand the link to the running app instead of starting the launcher activity again
                if ((MusicApplication.getInstance().isAppLivingInBackground && it.queryParameterNames.isNotEmpty()) || MusicApplication.getInstance().isAppLivingInForeground) {
                    DispatchSchemaEvent(it).let {
                        EventBusUtil.postSafely(it)
                    }
                } else {
                    launchMain(it)
                }
            }
        }
        // Finishes after 500 ms whichever branch ran, even when nothing was dispatched.
        runOnUIThreadDelay(Runnable {
                               finish()
                           }, 500L)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregisterSafely(this)
    }

    private fun launchMain(uri: Uri) {
        val info = packageManager.getPackageInfo(packageName, 0)
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(info.packageName)
        // Takes the first launcher activity reported for this package, and next() throws if the
        // list is empty.
        val componentName = packageManager.queryIntentActivities(intent, 0).iterator().next()
        val packageName = componentName.activityInfo.packageName
        val className = componentName.activityInfo.name
        val launchIntent = Intent(Intent.ACTION_VIEW)
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK is set because the launch comes from this activity, which is about to finish;
        // the uri travels as the intent data.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.component = ComponentName(packageName, className)
        launchIntent.data = uri
        startActivity(launchIntent)
    }

    companion object {
        const val ARG_FROM = "ARG_FROM"
        const val ARG_PUSH_DATA = "ARG_PUSH_DATA"
        private const val TAG = "DispatchThirdActivity"
    }

    /**
     * Carries the link uri to event bus subscribers.
     */
    class DispatchSchemaEvent(val uri: Uri)
}
