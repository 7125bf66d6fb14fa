/*
 * Fills the config table the runtime hands in, one entry per config type: each key is a config
 * interface or key class, and each value is the class that supplies that config.
 */
package com.tencent.qqmusic.framework

import com.tencent.blackkey.backend.adapters.ShareConfig
import com.tencent.blackkey.backend.frameworks.fingerprint.IDeviceInfoManagerConfig
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.DefaultNetworkConfig
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig
import com.tencent.blackkey.backend.frameworks.statistics.StatisticsConfigKey
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayConfig
import com.tencent.blackkey.common.frameworks.runtime.ConfigMappingInitializer
import com.tencent.qqmusic.framework.config.AppShareConfig
import com.tencent.qqmusic.framework.config.AudioPlayConfig
import com.tencent.qqmusic.framework.config.DeviceInfoConfig
import com.tencent.qqmusic.framework.config.StatisticsMapConfig

/**
 * The app's config table (MusicContext.configMapping): the class each manager's config is read
 * from.
 */
class ConfigMapping : ConfigMappingInitializer {
    /**
     * Writes into the caller's map in place. An assignment replaces any class already stored under
     * the same key, so whichever write for a key comes last decides the class.
     */
    override fun initiateMapping(mapping: MutableMap<Class<out Any>, Class<out Any>>) {
        mapping[StatisticsConfigKey::class.java] = StatisticsMapConfig::class.java
        mapping[ShareConfig::class.java] = AppShareConfig::class.java
        mapping[QQMusicAudioPlayConfig::class.java] = AudioPlayConfig::class.java
        mapping[IDeviceInfoManagerConfig::class.java] = DeviceInfoConfig::class.java
        // NetworkConfig is served by the framework's own DefaultNetworkConfig rather than by one
        // of this package's config classes.
        mapping[NetworkConfig::class.java] = DefaultNetworkConfig::class.java
    }
}
