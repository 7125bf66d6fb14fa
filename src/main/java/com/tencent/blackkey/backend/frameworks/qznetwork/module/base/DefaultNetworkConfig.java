/*
 * Fallback settings used when no other settings are given: requests skip the system proxy, and
 * downloads hold a wake lock while they receive data.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.base;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig;

public class DefaultNetworkConfig implements NetworkConfig {
    @Override
    public boolean isProxyEnabled() {
        return false;
    }

    @Override
    public boolean isDownloadUseWakelock() {
        return true;
    }
}
