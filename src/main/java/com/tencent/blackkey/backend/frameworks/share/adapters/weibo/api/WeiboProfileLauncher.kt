/*
 * Starts a view intent on a sinaweibo userinfo uri built from uid; when no app can take it, the
 * failure is only logged.
 */
package com.tencent.blackkey.backend.frameworks.share.adapters.weibo.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.tencent.blackkey.component.logging.Logger

/** Opens a Weibo user's profile in the Weibo client. */
object WeiboProfileLauncher {

    @JvmStatic
    fun open(activity: Activity, uid: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=$uid")))
        } catch (e: ActivityNotFoundException) {
            // The call then returns normally, so the caller sees no error and nothing opens.
            Logger.w("WeiboProfileLauncher", "[open] no Weibo client for $uid", e)
        }
    }
}
