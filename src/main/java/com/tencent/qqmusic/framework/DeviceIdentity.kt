/*
 * Derives a device identifier once per process and caches it in a private field. It returns an
 * empty string when the application instance is missing or any step throws.
 */
package com.tencent.qqmusic.framework

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import java.util.UUID

val ROOT_VKEY = "vkey."

/**
 * Stays empty until the first successful derivation, and every later call returns this cached
 * value.
 */
private var openUdid2 = ""

@SuppressLint("MissingPermission")
fun getOpenUdid2(): String {
    return try {
        if (openUdid2.isEmpty()) {
            MusicApplication.getInstance()?.let {
                val tm = it.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val tmDevice: String
                val tmSerial: String
                val androidId: String
                // Prefixing with an empty string turns a null id into the text "null" instead of
                // failing.
                tmDevice = "" + tm.deviceId
                tmSerial = "" + tm.simSerialNumber
                androidId = "" + PhoneInfoUtil.getAndroidId()
                // Mixes the device id, SIM serial, Android id and current time into one UUID
                val deviceUuid = UUID(
                    androidId.hashCode().toLong(),
                    tmDevice.hashCode().toLong().shl(32) or tmSerial.hashCode().toLong() or System.currentTimeMillis()
                )
                val uuid = deviceUuid.toString()
                if (!TextUtils.isEmpty(uuid)) {
                    // UUID text has 36 characters including four dashes, so the stored value has
                    // 32 hex characters.
                    openUdid2 = uuid.replace("-", "")
                }
            }
        }
        openUdid2
    } catch (e: Exception) {
        ""
    }
}
