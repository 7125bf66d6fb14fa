package com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces;

/** The app's settings for the downloader. */
public interface NetworkConfig {
    /** Whether requests go through the system's http proxy. */
    boolean isProxyEnabled();

    /** Whether a download holds a wake lock while it receives data. */
    boolean isDownloadUseWakelock();
}
