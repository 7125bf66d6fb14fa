/*
 * Small persistent string store keyed by name; as a ModuleHandler, it can also report an address
 * through getIpInfo.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.api;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.handler.ModuleHandler;

/** The downloader's small persistent key-value store. */
public interface StorageService extends ModuleHandler {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
