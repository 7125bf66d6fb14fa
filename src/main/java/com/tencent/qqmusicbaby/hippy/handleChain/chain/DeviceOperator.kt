/*
 * Serves the "device" module by turning each method name into one string about the device, network
 * or logged-in user and resolving it as a map with "result" 0 and that string under "data".
 * "exitApp" is the one exception: it asks the application to exit and resolves the shared
 * operationSuccess value instead. Unknown method names still resolve "result" 0, carrying a fixed
 * message as the data.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.os.Build
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusic.module.common.device.TelephonyUtil
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.operationSuccess

class DeviceOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return "device" == module
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        // Every branch must produce a String for pushString below; the exitApp branch returns
        // early, so it never reaches the shared resolve.
        val data: String = when (method) {
            "getImei" -> PhoneInfoUtil.getAndroidId()
            "getOs" -> Build.VERSION.SDK
            "getVersion" -> "1.11.0.1"
            "getOpenUdid" -> TelephonyUtil.getUniqueId()
            //将网络类型码转换为字符串结果
            "getNet" -> when (ApnUtils.netType()) {
                // Example: a Wi-Fi connection gives "1" and a 3G one gives "3"; a network type
                // matching none of the listed constants falls through to "0".
                ApnUtils.NETWORK_NONE -> "-1"
                ApnUtils.NETWORK_WIFI -> "1"
                ApnUtils.NETWORK_4G -> "4"
                ApnUtils.NETWORK_3G -> "3"
                ApnUtils.NETWORK_2G -> "2"
                else -> "0"
            }
            "getHardware" -> PhoneInfoUtil.getDeviceModel()
            "getUserid" -> {
                // The LoginModule instance is looked up by class in ModuleHub, and its uin()
                // becomes the data string.
                val loginModule: LoginModule = ModuleHub.getInstance().getModule<LoginModule>(LoginModule::class.java)
                loginModule.uin()
            }
            "getBrand" -> Build.BRAND.toString()
            "exitApp" -> {
                MusicApplication.getInstance().exitApplication()
                callback.resolve(operationSuccess)
                return
            }
            else -> "method not support"
        }
        callback.resolve(HippyMap().apply {
            pushInt("result", 0)
            pushString("data", data)
        })
    }
}
