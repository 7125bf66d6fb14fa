/*
 * Singleton that exposes the downloader modules' settings. The wake-lock setting is read from
 * NetworkConfig on every call, so a later setInstance takes effect at once.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.core;

import com.tencent.blackkey.backend.frameworks.network.freeflow.IFreeFlowProxy;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.config.NetworkConfig;

/** The downloader modules' settings. */
public final class ModuleConfig {

    private static final ModuleConfig INSTANCE = new ModuleConfig();
    private volatile IFreeFlowProxy freeFlowProxy;

    public static ModuleConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDownloadUseWakelock() {
        return NetworkConfig.getInstance().isDownloadUseWakelock();
    }

    /** The carrier's free-data proxy; this app sets up none. */
    public IFreeFlowProxy getFreeFlowProxy() {
        return freeFlowProxy;
    }
}
