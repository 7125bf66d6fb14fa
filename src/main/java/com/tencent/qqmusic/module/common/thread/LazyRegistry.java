/*
 * Caches one value per key, made on the first get by that key's factory. Both maps are guarded by
 * the instance lock, so a factory runs at most once per key even with concurrent callers, as long
 * as it returns non-null. A null result is stored, but the next get calls the factory again.
 */
package com.tencent.qqmusic.module.common.thread;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Values made by their registered factory the first time their key is asked for, then kept.
 */
public class LazyRegistry<T> {

    public interface Factory<T> {
        @NonNull
        T create(@NonNull String key);
    }

    private final Map<String, Factory<T>> factories = new HashMap<>();
    private final Map<String, T> values = new HashMap<>();

    public synchronized void register(String key, Factory<T> factory) {
        // Registering a key again does not replace a value already made for it; the new factory is
        // used only if that key has not been asked for yet.
        factories.put(key, factory);
    }

    public synchronized T get(String key) {
        T value = values.get(key);
        if (value == null) {
            Factory<T> factory = factories.get(key);
            if (factory == null) {
                throw new IllegalArgumentException("nothing registered for " + key);
            }
            // The factory runs under the lock, so a slow factory holds up every other get and
            // register on this registry.
            value = factory.create(key);
            values.put(key, value);
        }
        return value;
    }
}
