/*
 * Sends statistics payloads to a collector endpoint in place of the statistics framework's default
 * sender. When this object is first used, init installs a ConfigListener as senderProxy on the
 * statistics config. After that, each payload the framework sends is placed inside a
 * StatisticsParams envelope, together with shared device and user fields built lazily, and posted
 * to the CGI. uploadStatistics sets the app field on those shared fields and then asks the
 * statistics manager to update the item. UploadResultListener passes the HTTP outcome back to the
 * framework's callback.
 */
package com.tencent.qqmusic.statistics

import android.os.Build
import com.tencent.beacon.event.UserAction
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.blackkey.backend.frameworks.statistics.ConfigListener
import com.tencent.blackkey.backend.frameworks.statistics.StatisticsConfigKey
import com.tencent.blackkey.backend.frameworks.statistics.StatisticsManagerKey
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.config.StatisticsMapConfig
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.lordaren.cyclone.support.WifiInfoProvider

object StatisticsUploadManager {

    private const val TAG = "StatisticsUploadManager"

    private var host = "collector.example/sdk"

    /**
     * Built once from host when the object initializes, so reassigning host later does not change
     * the endpoint.
     */
    private val cgi = Cgi("$host/fcgi-bin/sdk.fcg")
        .setTimeout(-1)

    /**
     * Computed on the first getCommon3() call and then cached. The uin, network type and other
     * fields stay as they were at that moment for every later upload.
     */
    private val commonLazy = lazy {
        val loginModule = ModuleHub.get().getService(LoginModule::class.java)
        val androidId = PhoneInfoUtil.getAndroidId()
        val uin = loginModule.uin()
        val mnc = PhoneInfoUtil.getDeviceMnc()
        val apnCode = ApnUtils.getApnType()
        // Maps ApnUtils codes to the apn values sent upstream; for example, 1022 becomes 3, and
        // any unlisted code becomes 0.
        val apnType = when (apnCode) {
            1030 -> 1
            1021 -> 2
            1022 -> 3
            1023 -> 4
            1010 -> -1
            else -> 0
        }
        val osVersion = Build.VERSION.RELEASE
        val packageInfo =
            MusicApplication.get().packageManager.getPackageInfo(MusicApplication.get().packageName, 0)
        // Uses an empty version string if the package info has no versionName.
        val versionName = packageInfo?.versionName ?: ""
        val wifiInfo = WifiInfoProvider.getWifiInfo().toString()
        val channel = PhoneInfoUtil.getChannel2().getChannel().toString()
        val imei = PhoneInfoUtil.getDeviceImei()
        val qimei = UserAction.getQIMEI()
        CommonParams(
            //common字段
            uin = uin,
            guid = androidId,
            mnc = mnc,
            apn = apnType,
            imei = imei,
            qimei = qimei,
            qv = osVersion,
            av = versionName,
            channel = channel,
            wifiInfo = wifiInfo
        )
    }

    init {
        val config = MusicContext.get().getConfig(StatisticsConfigKey::class.java) as StatisticsMapConfig
        config.senderProxy = object : ConfigListener {
            override fun send(
                context: IModularContext,
                content: String,
                callback: ConfigListener.ResultCallback
            ) {
                var originContent = StatisticsParams(common3 = getCommon3())
                val contentJson = GsonHelper.toJson(originContent)
                // The placeholder is serialized as a JSON string, so the quoted form is replaced
                // with the raw content. This embeds the payload as JSON, not as an escaped string.
                // If the placeholder is missing, the envelope is sent without content.
                val placeholderString = "\"${BaseDao.getPlaceholder()}\""
                // 将新content替换
                val content2 = contentJson.replace(placeholderString, content)
                val request = MusicRequest.createRequest(cgi)
                // Kotlin's toByteArray() encodes the body as UTF-8. The listener reports the HTTP
                // result to the framework's callback.
                request.setBody(content2.toByteArray()).send(UploadResultListener(callback))
            }
        }
    }


    /**
     * Common3的lazy加载
     */
    private fun getCommon3(): CommonParams {
        return commonLazy.value
    }

    fun uploadStatistics(app:String, item: String) {
        // Changes the shared cached params, so this app value is kept for every later send until
        // it is set again.
        getCommon3().app = app
        MusicContext.get().getManager(StatisticsManagerKey::class.java)
            .updateItem(item, false)
    }
}
