/*
 * Looks up device and build details, caching the IMEI, the mobile network code and the
 * distribution channel in process-wide fields after the first lookup. IMEI and MNC use sentinel
 * values ("unInited" and 0) to mark a value not yet fetched. The channel is read once from a
 * bundled JSON asset. The IMEI and channel lookups fall back to empty or placeholder values when
 * they throw.
 */
package com.tencent.qqmusic.framework.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import java.io.InputStreamReader

/**
 * Util for phone information.
 */
object PhoneInfoUtil {

    private const val TAG = "PhoneInfoUtil"

    var IMEI = "unInited"

    var MNC: Int = 0

    /**
     * The lazy delegate is synchronized by default, so the asset is parsed once even when several
     * threads ask for it at the same time.
     */
    val channel by lazy {
        try {
            InputStreamReader(
                MusicApplication.get().assets.open("env/channel.json"),
                Charsets.UTF_8
            ).use {
                GsonHelper.getGson().fromJson(it, Channel::class.java)
            }
        } catch (e: Exception) {
            // Any read or parse failure yields channel id 0 with a placeholder name and an empty
            // third field.
            Channel(0L, "异常", "")
        }
    }

    fun getChannel2(): Channel = channel

    fun getDeviceMnc(): Int {
        return if (MNC == 0) {
            val manager = MusicApplication.get().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // networkOperator is the MCC followed by the MNC, so "46001" gives substring "01" and
            // MNC 1; a string of three or fewer characters leaves MNC at 0, and the lookup runs
            // again on the next call.
            if (manager.networkOperator.length > 3) {
                MNC = manager.networkOperator.substring(3).toInt()
            }
            MNC
        } else {
            MNC
        }
    }

    fun getDeviceImei(): String {
        return if (IMEI == "unInited") {
            // A failed or null lookup stores an empty string, which differs from the sentinel, so
            // it is not fetched again.
            IMEI = try {
                getDeviceIMEI(MusicApplication.get()) ?: ""
            } catch (e: Exception) {
                Logger.error(TAG, "imei exception", e)
                ""
            }
            IMEI
        } else {
            IMEI
        }
    }

    @SuppressLint("HardwareIds")
    @Throws(SecurityException::class)
    private fun getDeviceIMEI(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId

    fun reverseStatusBarColor(hostActivity: Activity, toReverse: Boolean) {
        val decorView = hostActivity.window?.decorView
        if (decorView == null) {
            Logger.warn(TAG, "[reverseNotificationColorInNativeRom]decorView is null")
            return
        }

        // Light status bar flag only exists from API 23 on
        if (Build.VERSION.SDK_INT >= 23) {
            // OR sets the light-status-bar flag, which gives dark icons, and AND with its inverse
            // clears only that flag, so the other visibility bits are kept.
            val systemUiVisibility = decorView.systemUiVisibility
            val updatedUiVisibility =
                if (toReverse) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            decorView.systemUiVisibility = updatedUiVisibility
        }
    }

    // 获取手机设备型号
    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getAndroidId(): String {
        return Settings.Secure.getString(MusicApplication.get().contentResolver, Settings.Secure.ANDROID_ID)
    }
}
