/*
 * Receives raw push payloads, normalises them and sends each one to a handler chosen by a numeric
 * type. It also asks the user to turn on notifications when they are blocked. handlePush strips
 * HTML and may undo Base64, then passes only JSON text to toPushData. toPushData filters on the
 * payload's target through shouldHandle and then looks the type up in pushHandlers. The
 * notification check and the settings intent both branch on the Android version and share one
 * channel id. popPushEnabledSettingDialog keeps a private preference flag so the prompt is offered
 * at most once until that preference is cleared.
 */
package com.tencent.qqmusicbaby.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.Nullable
import androidx.core.app.NotificationManagerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.login.login.UserManager
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusic.framework.log.Base64Codec
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.JvmOverloads

private const val TAG = "WnsPushHelper"
/**
 * Maps the payload's "type" field to its handler; only type 1 is registered, so toPushData logs
 * and drops every other type.
 */
private val pushHandlers = hashMapOf<Int, IPushHandler>(
        1 to NotificationPushHandler()
)

@JvmOverloads
fun handlePush(context: Context?, content: String?, fromType: Int, display: Boolean,
               cancelDecodeBase64: Boolean = false) {
    PushLogger.debug(TAG, "[handlePush] content:$content fromType:$fromType disPlay:$display cancelDB64:$cancelDecodeBase64")
    content ?: return PushLogger.debug(TAG, "get wns push null content")
    // Html.fromHtml strips markup and entities; if that leaves nothing from non-empty input, the
    // raw content is kept so the payload is not lost.
    val html = Html.fromHtml(content).toString().let {
        if (TextUtils.isEmpty(it) && !TextUtils.isEmpty(content)) {
            PushLogger.debug(TAG, "[handlePush] fromHtml is null")
            content
        } else it
    }
    // Decoded text is accepted only when re-encoding it gives back html exactly, so plain JSON
    // that happens to pass Base64 decoding is not swapped for garbage; if decoding throws, decode
    // falls back to html, and since && binds tighter than ||, an empty html takes decode
    // regardless.
    val final = if (cancelDecodeBase64) html else {
        var encoded: String? = null
        val decode = try {
            Base64Codec.decodeUtf8(html).also {
                try {
                    encoded = Base64Codec.encode(it)
                } catch (e: Exception) {
                    // re-encoding failed: the decoded text is only used if html is empty
                }
            }
        } catch (e: Exception) {
            html
        }
        // use the decoded text only if it encodes back to the original
        if (TextUtils.isEmpty(html) || !TextUtils.isEmpty(decode)
                && html == encoded) decode else html
    } ?: return PushLogger.debug(TAG, "[handlePush] after decodeBase64 is null")
    PushLogger.debug(TAG, "[handlePush] final content: $final")
    val isJson = isJson(final)
    PushLogger.debug(TAG, "[handlePush] after decode isJson:$isJson")
    if (isJson) {
        // context is only checked here, not passed on; content that is not JSON stops before this
        // point with just the log line.
        context ?: return PushLogger.debug(TAG, "[handlePush] handle wns but context is null")
        toPushData(final, fromType, false)
    }
}

/**
 * The outer JSON carries routing fields (target, musicid, type) and an inner "content" string;
 * that string becomes the payload given to the handler, together with fromType and coldStart from
 * the wrapper.
 */
fun toPushData(content: String, fromType: Int, coldStart: Boolean) {
    val pushData = PushData(content, fromType, coldStart)
    val wrapper = PushDataWrapper(pushData)
    if (!shouldHandle(wrapper.json)) {
        Logger.info(TAG, "[toPushData] should not handle. return.")
        return
    }
    // A missing type gives -1 and missing content gives an empty string; both still reach the
    // handler lookup, where -1 finds nothing.
    val type = wrapper.json.optInt("type", -1)
    val content = wrapper.json.optString("content")
    val fromTypeNew = wrapper.fromType
    val coldStart = wrapper.coldStart
    val pd = PushData(content, fromTypeNew, coldStart)
    val pushHandler = pushHandlers[type] ?: return Logger.info(TAG, "[toPushData] no handle for type: $type")
    pushHandler.handle(pd)
}

/**
 * Target 1 accepts the push only if musicid names the logged-in user (a missing id is checked as
 * "-1"); targets 2 and 3 accept everyone; a missing or unknown target rejects the push.
 */
private fun shouldHandle(json: JSONObject): Boolean {
    val musicId = json.optLong("musicid", -1L)
    val musicUUID = json.optLong("musiciuid", -1L)
    return when (json.optInt("target", -1)) {
        1 -> MusicContext.get().getManager(UserManager::class.java)
                .sameUser(musicId.toString())
        2 -> true
        3 -> true
        else -> false
    }
}

/**
 * Only a JSON object counts; a top-level array or a plain string throws JSONException and returns
 * false.
 */
fun isJson(@Nullable value: String?): Boolean {
    try {
        JSONObject(value)
        return true
    } catch (e: JSONException) {
        return false
    }
}

private fun isNotificationEnabled(): Boolean {
    return when {
        // From Android O notifications can be blocked per channel, so the app's channel is
        // checked; earlier versions only have the app-wide switch.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> pushNotificationChannelEnabled()
        else -> NotificationManagerCompat.from(MusicContext.get()).areNotificationsEnabled()
    }
}

/**
 * Picks the most specific settings screen the running version supports: the channel page on O and
 * later, the app notification page via extras on API 21 to 25, otherwise the app details page.
 */
private fun getOpenNotificationSettingIntent(): Intent {
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, MusicContext.get().packageName)
            // This channel id must match the one read in pushNotificationChannelEnabled.
            putExtra(Settings.EXTRA_CHANNEL_ID, "com_tencent_qqmusicbaby_notification")
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
            putExtra("app_package", MusicContext.get().packageName)
            putExtra("app_uid", MusicContext.get().applicationInfo.uid)
        }
    } else {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", MusicContext.get().packageName, null)
        }
    }
    // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

@RequiresApi(Build.VERSION_CODES.O)
private fun pushNotificationChannelEnabled(): Boolean {
    val manager = MusicContext.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = manager.getNotificationChannel("com_tencent_qqmusicbaby_notification")
    // A channel that was never created comes back null, so the app-wide switch decides instead.
    return channel?.run { importance != NotificationManager.IMPORTANCE_NONE }
            ?: NotificationManagerCompat.from(MusicContext.get()).areNotificationsEnabled()
}

/**
 * Returns without a dialog if the activity is finishing or destroyed, or if notifications are
 * already on.
 */
fun popPushEnabledSettingDialog(activity: BaseActivity){
    if (activity.isFinishing || activity.isDestroyed) {
        return
    }
    if (isNotificationEnabled()){
        return
    }
    val preference = activity.getSharedPreferences("push_dialog", Context.MODE_PRIVATE)
    val isShown = preference.getBoolean("push_dialog_poped", false)

    if (isShown) return
    // The flag is written before the dialog appears, so dismissing, cancelling or failing to show
    // it still counts as shown.
    preference.edit().putBoolean("push_dialog_poped", true).apply()
    val dialog = MaterialDialog(activity)
    dialog.message(text = "是否打开推送通知？") {
        with(messageTextView) {
            textSize = 17f
            setLineSpacing(8f, 1f)
        }
    }
    val size = 17f
    dialog.positiveButton(text = "确定") {
        dialog.dismiss()
        // The settings screen is opened from BaseActivity.currentActivity rather than the activity
        // passed in.
        BaseActivity.currentActivity.startActivity(getOpenNotificationSettingIntent())
    }.getActionButton(WhichButton.POSITIVE).textSize = size
    dialog.negativeButton(text = "取消") {}.getActionButton(WhichButton.NEGATIVE).textSize = size
    dialog.cancelOnTouchOutside(true)
    dialog.show()
}
