package com.tencent.qqmusic.module.ipcframework.cache;

/**
 * Where IPCCache keeps its entries.
 */
public interface CacheStore {

    IPCCache.Entry getEntry(String key);

    boolean putEntry(String key, IPCCache.Entry entry);

    boolean clearEntries();
}
