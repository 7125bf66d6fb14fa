/*
 * Sets up the process at application start. attachBaseContext installs MultiDex and Hippy first.
 * onCreate records the launch start, starts the module dispatcher, and configures media sources,
 * storage, push, startup, network checking and Beacon statistics. onTerminate tears these down,
 * and nested objects supply the push task, the media source factory and the MMKV handler.
 */
package com.tencent.qqmusicbaby

import android.content.Context
import androidx.multidex.MultiDex
import com.tencent.aekit.api.standard.AEModule
import com.tencent.beacon.event.UserAction
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource
import com.tencent.blackkey.common.frameworks.threading.ThreadPool
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.source.MediaSourceProvider
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.performance.DebugConfigManager
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.modular.dispatcher.core.DispatcherConfig
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusic.modular.dispatcher.services.ServiceRegistry
import com.tencent.qqmusicbaby.hippy.MusicHippyLoaderHost
import com.tencent.qqmusicbaby.push.ThirdPartyPushBinder
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker
import com.tencent.ttpic.openapi.manager.FeatureManager

class MusicApplicationImpl : MusicApplication() {

    companion object {
        private const val TAG = "MusicApplicationImpl"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs right after super so that classes in secondary dex files can load before Hippy or
        // any later code touches them.
        MultiDex.install(this)
        HippyGlobal.init(base, this, MusicHippyLoaderHost())
        // Smoothness of the Hippy pages' lists: mode 2 is the list-scroll monitor that a page's
        // PerformanceModule request starts; scores go to the host. XPM's own log and stack
        // sampling stay off.
        HippyGlobal.initPerformanceMonitor(2, false, false)
    }

    override fun onCreate() {
        super.onCreate()


        // First step after super, so the launch time that AppLaunchTimeMonitor reports counts all
        // of the setup below.
        AppLaunchTimeMonitor.onApplicationCreate()

        // Registers the named modules with the dispatcher; ModuleHub must be initialised before
        // getService is called further down.
        val dispatcherConfig = DispatcherConfig.builder(this)
                .setEnabled(true)
                .addModule("login")
                .addModule("player")
                .addModule("hippy")
                .addModule("network")
                .addModule("crashlog")
                .addModule("statistics")
                .setServiceRegistry(ServiceRegistry())
                .build()
        ModuleHub.getInstance().init(dispatcherConfig)

        FrameworkInitializer.setupFrameworks()
        BabyCdnManagerImpl.init()
        GsonHelper.configure(null)
        // 使用媒体源
        MediaSourceRegistry.register("QQMusicSource", QQMusicSourceFactory)
        // 网络工具
        ApnUtils.init(this)

        // MMKV 初始化
        val rootDir = MMKV.initialize(this)
        Logger.info("MusicApplicationImpl", rootDir)
        MMKV.registerHandler(MMKVEventHandler())

        ThirdPartyPushBinder.setupLogging()
        // Binding the push token runs on a background thread so that onCreate does not wait for
        // it.
        ThreadPool.getBg().execute(PushInitTask)

        // 提前获取并启动该服务
        ModuleHub.getInstance().getService(IStartupService::class.java).start()

        // Reads the debug_cgi flag from the Hippy debug preferences, defaulting to false; true
        // selects check mode 2, otherwise mode 0.
        val debugMode = DebugConfigManager.getDebugConfigSP().getBoolean("debug_cgi", false)
        if (debugMode) {
            NetworkCodeChecker.setCheckMode(2)
        } else {
            NetworkCodeChecker.setCheckMode(0)
        }

        // Beacon
        UserAction.setChannelID(PhoneInfoUtil.getChannel2().getId().toString())
        // Falls back to an empty version name when the package info has none.
        UserAction.setAppVersion(packageManager.getPackageInfo(packageName, 0)?.versionName ?: "")
        UserAction.initUserAction(this)
        Logger.info("MusicApplicationImpl", "qimei: " + UserAction.getQIMEI())

        //load basic Features
        FeatureManager.loadBasicFeatures()
    }

    /**
     * Runnable singleton for the background pool; each run calls bindTokenToWns.
     */
    object PushInitTask : Runnable {
        override fun run() {
            ThirdPartyPushBinder.bindTokenToWns()
        }
    }

    /**
     * Registered as QQMusicSource; every create call builds a new QQMusicSource on the application
     * instance.
     */
    object QQMusicSourceFactory : MediaSourceRegistry.SourceFactory {
        override fun create(): MediaSourceProvider {
            return createSource()
        }

        fun createSource(): QQMusicSource {
            return QQMusicSource(MusicApplication.getInstance())
        }
    }

    /**
     * AE resources are cleared before super, and the module hub is destroyed after it.
     */
    override fun onTerminate() {
        AEModule.clear()
        super.onTerminate()
        ModuleHub.getInstance().destroy()
    }

    class MMKVEventHandler : MMKVHandler {
        override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
            return MMKVRecoverStrategic.OnErrorDiscard
        }

        override fun mmkvLog(level: MMKVLogLevel?, file: String?, line: Int, func: String?, message: String?) {
            val log = "<$file:$line::$func> $message"
            Logger.info("MusicApplicationImpl", log)
        }

        override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
            return MMKVRecoverStrategic.OnErrorDiscard
        }

        /**
         * Returning true sends MMKV's own logging to mmkvLog above instead of MMKV's default
         * output.
         */
        override fun wantLogRedirecting(): Boolean {
            return true
        }
    }
}
