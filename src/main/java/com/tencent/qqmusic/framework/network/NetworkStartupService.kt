package com.tencent.qqmusic.framework.network

import android.content.Context
import android.os.Build
import com.lordaren.cyclone.ClientConstants
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.controller.HttpProxyController
import com.tencent.qqmusic.framework.config.QQMusicConfig
import com.tencent.qqmusic.framework.module.interfaces.login.LoginService
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusic.module.common.CommonExecutors
import com.tencent.qqmusic.module.common.device.TelephonyUtil
import com.tencent.qqmusic.module.common.network.NetworkManager
import com.tencent.qqmusicplayerprocess.network.base.Request
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Sets the request stack up at application start: the app context the common module needs, the
 * network observer, Cyclone's environment (client type and version, the signed-in user's uin from the
 * login module) and the
 * proxy setting. When the JVM's http.proxyHost/http.proxyPort name a proxy, every request is sent
 * through it (the backend stand-in sets them); otherwise requests go out directly.
 */
class NetworkStartupService(private val context: Context) :
    com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService {

    override fun start() {
        CommonExecutors.setAppContext(context)
        NetworkManager.getInstance().init(context)
        ClientConstants.LOG_DIR = File(context.filesDir, "netlog").path + File.separator
        Cyclone.env = object : CycloneEnvironment(
            controller = true,
            clientType = CLIENT_TYPE,
            clientVersion = QQMusicConfig.getAppVersion(),
            clientBuild = Build.VERSION.INCREMENTAL ?: "",
            channelId = "",
            userAgent = "MusicApp/${QQMusicConfig.getAppVersion()} (Android ${Build.VERSION.RELEASE})"
        ) {
            override fun getUin(): String =
                ModuleHub.getInstance().getService(LoginService::class.java)?.uin()?.takeIf { it.isNotEmpty() } ?: "0"
        }
        Cyclone.current = object : CycloneCurrent() {
            override fun getImei(): String = TelephonyUtil.getDeviceIdDefault() ?: ""
        }
        Cyclone.controller.httpProxy = SystemProxyController
    }

    /** Routes requests through the proxy the JVM settings name, if any. */
    object SystemProxyController : HttpProxyController {
        override fun generateProxy(request: Request): Proxy? {
            val host = System.getProperty("http.proxyHost")
            val port = System.getProperty("http.proxyPort")?.toIntOrNull()
            if (host.isNullOrEmpty() || port == null) {
                return null
            }
            return Proxy(Proxy.Type.HTTP, InetSocketAddress(host, port))
        }
    }

    companion object {
        private const val CLIENT_TYPE = 11
    }
}
