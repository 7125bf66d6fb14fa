/*
 * Keeps items in the order they were added and, on each add, drops those older than a maximum age,
 * calling onExpired on each dropped item. A negative maximum age turns expiry off, and nothing
 * expires between adds.
 */
package com.tencent.qqmusic.module.common.network.stats;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExpiringList<T extends ExpiringList.Expirable> {

    private final LinkedList<T> items = new LinkedList<>();
    private T latest;
    private long maxAgeMillis = -1; // 默认不限制时间长度

    public interface Expirable {
        long getTimestamp();
        void onExpired();
    }

    public void setMaxAgeMillis(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    public void add(T item) {
        items.addLast(item);
        latest = item;
        evictExpired();
    }

    public T getLatest() {
        return latest;
    }

    public List<T> getItems() {
        return new LinkedList<>(items);
    }

    private void evictExpired() {
        if (maxAgeMillis < 0) return;

        long now = System.currentTimeMillis();
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            T item = it.next();
            // Scanning stops at the first fresh item, which assumes timestamps don't decrease in
            // add order: with maxAge 1000 and now at 5000, an item stamped 3000 is dropped and the
            // scan stops at one stamped 4500.
            if (now - item.getTimestamp() > maxAgeMillis) {
                it.remove();
                item.onExpired();
            } else {
                break; // 列表按加入时间有序，遇到未过期的即停止
            }
        }
    }

}
