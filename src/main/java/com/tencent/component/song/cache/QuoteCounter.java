/*
 * Keeps a reference count per key. retain increments the count, release decrements it, and the
 * Releaser is called when a release brings the count back to zero. Counters stay in the map after
 * reaching zero, so a later retain restarts the same counter from zero.
 */
package com.tencent.component.song.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QuoteCounter<K> {

    public interface Releaser<K> {

        void onRelease(K key);
    }

    private static final int INITIAL_COUNT = 0;

    private final Map<K, AtomicInteger> counts = new ConcurrentHashMap<>();

    private final Releaser<K> releaser;

    public QuoteCounter(Releaser<K> releaser) {
        this.releaser = releaser;
    }

    public void retain(K key) {
        AtomicInteger count = counts.get(key);

        if (count == null) {
            count = new AtomicInteger(INITIAL_COUNT);
            // putIfAbsent settles a race between two first retains of one key, so both increment
            // the same shared counter.
            AtomicInteger existing = counts.putIfAbsent(key, count);
            if (existing != null) {
                count = existing;
            }
        }

        count.incrementAndGet();
    }

    public void release(K key) {
        AtomicInteger count = counts.get(key);

        if (count == null) {
            throw new AssertionError("[decreaseQuote] quote cache miss songinfo:" + key.toString());
        }

        if (count.decrementAndGet() == INITIAL_COUNT) {
            releaser.onRelease(key);
        }
    }

    int getCount(K key) {
        AtomicInteger count = counts.get(key);
        return count == null ? INITIAL_COUNT : count.get();
    }
}
