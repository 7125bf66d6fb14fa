package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import org.apache.http.HttpRequest;

/** Whether a host's connections are kept alive; null leaves the default. */
public interface KeepAliveStrategy {

    enum KeepAlive {
        ENABLE,
        DISABLE
    }

    KeepAlive resolve(String domain, HttpRequest request);
}
