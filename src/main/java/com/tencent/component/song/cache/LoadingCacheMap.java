/*
 * Read-through cache: get returns the stored value or, on a miss, locks on the object the key-lock
 * factory gives for that key, checks the map again and only then calls the Loader. Threads handed
 * the same lock object for a key therefore load it once, while put, peek, remove and containsKey
 * go straight to the concurrent map.
 */
package com.tencent.component.song.cache;

import com.tencent.blackkey.component.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadingCacheMap<K, V> {

    public interface Loader<K, V> {

        V load(K k);
    }

    private static final String TAG = "CacheMap";

    private final Map<K, V> cache = new ConcurrentHashMap<>();
    private final ObjectArrays.Factory<K> keyLocks;
    private final Loader<K, V> loader;

    public LoadingCacheMap(ObjectArrays.Factory<K> keyLocks, Loader<K, V> loader) {
        this.keyLocks = keyLocks;
        this.loader = loader;
    }

    public V get(K key) {
        V value = cache.get(key);

        if (value == null) {
            // 按 key 加锁后再次检查，避免重复加载
            synchronized (keyLocks.create(key)) {
                value = cache.get(key);

                if (value == null) {
                    value = loader.load(key);
                    // A null from the loader is returned but not cached, because put skips nulls,
                    // so the next get for that key calls the loader again.
                    put(key, value);
                }
            }
        }

        return value;
    }

    protected V peek(K key) {
        return cache.get(key);
    }

    public boolean containsKey(K key) {
        return cache.containsKey(key);
    }

    public void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        cache.put(key, value);
    }

    public void remove(K key) {
        Logger.d(TAG, "remove key=%s", key);
        cache.remove(key);
    }
}
