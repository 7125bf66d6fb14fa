/*
 * Turns an incoming push payload into a system notification. handle() parses the JSON into
 * PushData, reports arrival, and builds a notification whose tap opens DispatchThirdActivity with
 * the push attached. It then posts through notify(), either at once or after the optional large
 * icon has loaded on the main thread. notify() reports the display event and posts with a fixed
 * id, so a new push replaces the one still shown.
 */
package com.tencent.qqmusicbaby.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.DeadSystemException
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.utils.ImageLoader
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.ui.DispatchThirdActivity
import java.io.Serializable

class NotificationPushHandler() : IPushHandler {
    // Posting fails with DeadSystemException while the system server is going down.
    fun NotificationManager.safeNotify(id: Int, notification: Notification): Boolean {
        // DeadSystemException exists only from API 24, so older versions post without the catch. A
        // false result means the post failed.
        if (Build.VERSION.SDK_INT >= 24) {
            return try {
                notify(id, notification)
                true
            } catch (e: DeadSystemException) {
                Logger.e("Notification", "oops. the whole system is dying. nothing I could do here.")
                false
            }
        }
        notify(id, notification)
        return true
    }

    override fun handle(data: PushData) {
        // Only source and extras are carried over from the incoming object. Every other field
        // comes from data.json.
        val parsed = GsonHelper.getGson().fromJson(data.json, PushData::class.java)
        parsed.source = data.source
        parsed.extras = data.extras
        parsed.prepare()

        // Stays empty below Android O, where NotificationCompat ignores the channel id.
        var notificationChannel: String = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = createNotificationChannel(MusicContext.get())
        }

        KWnsPushStatics.find(parsed.pushId).arrive()

        val navigateIntent = createNavigateIntent(MusicContext.get(), parsed)
        // The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with those of the latest push.
        val pendingIntent = PendingIntent.getActivity(MusicContext.get(), PUSH_EVENT_ID_OFFSET, navigateIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Priority 1 is NotificationCompat.PRIORITY_HIGH, which counts below Android O where
        // channel importance does not apply. Auto-cancel removes the notification once it is
        // tapped.
        val builder = NotificationCompat.Builder(MusicContext.get(), notificationChannel).setTicker(parsed.content.alert.title).setPriority(1).setSmallIcon(R.mipmap.icon_notification).setContentTitle(parsed.content.alert.title).setContentText(parsed.content.alert.text).setContentIntent(pendingIntent).setAutoCancel(true)

        if (parsed.content.imageUrl.isNotEmpty()) {
            val requestOptions: RequestOptions = RequestOptions().apply {
                error(R.mipmap.logo)
                diskCacheStrategy(DiskCacheStrategy.DATA)
                // Glide decodes the image at 100x100, caches the original data on disk and shows
                // the logo on error.
                override(100, 100)
            };

            ThreadUtils.runOnMain {
                ImageLoader.cacheFirst(MusicContext.get(), parsed.content.imageUrl, requestOptions) { bitmap: Bitmap ->
                    builder.setLargeIcon(bitmap)
                    notify(builder, parsed)
                }
            }
        } else {
            notify(builder, parsed)
        }
    }

    @RequiresApi(26)
    private fun createNotificationChannel(context: Context): String {
        // Android keeps the user's settings for an existing channel when the same id is created
        // again, so this runs on every push.
        val notificationChannel: NotificationChannel = NotificationChannel(CHANNEL_ID_NOTIFICATION, "推送通知", NotificationManager.IMPORTANCE_HIGH).apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        (context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(notificationChannel)
        return CHANNEL_ID_NOTIFICATION
    }

    private fun createNavigateIntent(context: Context, pushEntry: PushData): Intent {
        val intent: Intent = Intent(context, DispatchThirdActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = pushEntry.uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("ARG_FROM", DispatchThirdActivity.From.Push.value)
        // The whole PushData travels to the target activity as a Serializable extra under
        // ARG_PUSH_DATA.
        intent.putExtra("ARG_PUSH_DATA", pushEntry as Serializable)
        return intent
    }

    private fun notify(builder: NotificationCompat.Builder, pushEntry: PushData) {
        // from() fills the id and platform into the bean cached for this push id, the same bean
        // find() created for the arrival report.
        KWnsPushStatics.from(pushEntry).notification()
        val notificationManager: NotificationManager = MusicContext.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.safeNotify(PUSH_EVENT_ID_OFFSET, builder.build())
    }

    companion object {
        const val CHANNEL_ID_NOTIFICATION = "com_tencent_qqmusicbaby_notification";
        private const val PUSH_EVENT_ID_OFFSET = 80000;
    }
}
