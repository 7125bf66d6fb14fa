/*
 * Holds the process-wide settings object in a static volatile field that starts as
 * DefaultNetworkConfig, so getInstance never returns null.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.config;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.DefaultNetworkConfig;

/** The settings the downloader was started with (DownloaderManager.init). */
public final class NetworkConfig {

    private static volatile com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig instance = new DefaultNetworkConfig();

    private NetworkConfig() {
    }

    public static com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig getInstance() {
        return instance;
    }

    public static void setInstance(com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig config) {
        // Passing null restores the defaults instead of storing null, and volatile makes the new
        // settings visible to every thread.
        instance = config == null ? new DefaultNetworkConfig() : config;
    }
}
