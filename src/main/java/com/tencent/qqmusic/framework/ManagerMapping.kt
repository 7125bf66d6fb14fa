/*
 * Fills the manager table the runtime hands in: each key is a manager interface or key class, and
 * each value is the concrete manager class registered for it. Four of the five values come from
 * this app's manager package; the statistics one comes from the framework.
 */
package com.tencent.qqmusic.framework

import com.tencent.blackkey.backend.frameworks.statistics.StatisticsManager
import com.tencent.blackkey.backend.frameworks.statistics.StatisticsManagerKey
import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo
import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager
import com.tencent.blackkey.backend.frameworks.streaming.common.ISongUrlManager
import com.tencent.blackkey.common.frameworks.config.IConfigManager
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.ManagerMappingInitializer
import com.tencent.qqmusic.framework.manager.CdnManager
import com.tencent.qqmusic.framework.manager.ConfigManager
import com.tencent.qqmusic.framework.manager.PlayMediaLocalPathRepo
import com.tencent.qqmusic.framework.manager.SongUrlManagerImpl

/**
 * The app's manager table (MusicContext.managerMapping): the class that serves each manager
 * interface the app asks MusicContext for.
 */
class ManagerMapping : ManagerMappingInitializer {
    /**
     * Both key and value are bounded by IManager, so only manager types can be entered. Assigning
     * to a key that is already present replaces its class.
     */
    override fun initiateMapping(mapping: MutableMap<Class<out IManager>, Class<out IManager>>) {
        mapping[ICdnManager::class.java] = CdnManager::class.java
        mapping[IConfigManager::class.java] = ConfigManager::class.java
        // The statistics manager is keyed by its key class rather than an I-prefixed interface, so
        // lookups for it must use StatisticsManagerKey.
        mapping[StatisticsManagerKey::class.java] = StatisticsManager::class.java
        mapping[ISongUrlManager::class.java] = SongUrlManagerImpl::class.java
        mapping[IPlayMediaLocalPathRepo::class.java] = PlayMediaLocalPathRepo::class.java
    }
}
