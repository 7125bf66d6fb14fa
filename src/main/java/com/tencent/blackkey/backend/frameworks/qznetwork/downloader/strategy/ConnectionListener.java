package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

/** Told when a connection to a host opens or fails. */
public interface ConnectionListener {
    void onConnection(String host, boolean success);
}
