package com.lordaren.cyclone.support

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.tencent.qqmusic.module.common.CommonExecutors

/**
 * The Wi-Fi connection the device is on, or null without one (or before the app context is set).
 */
object WifiInfoProvider {
    @JvmStatic
    fun getWifiInfo(): WifiInfo? {
        val context = CommonExecutors.getAppContext() ?: return null
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return manager?.connectionInfo
    }
}
