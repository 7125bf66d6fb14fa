/*
 * Keeps, for each key, a HashSet of distinct values on top of HashMap, so one key can map to many
 * values. putValue creates a key's set on its first add, and removeValue drops the set once it
 * empties, so through these methods a key is present only while its set holds something. hasValue
 * and countValues only read and never create sets. Null values are never stored; for removeValue a
 * null value means removing the whole key.
 */
package com.tencent.qqmusic.module.common.collection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class MultiHashMap<K,V> extends HashMap<K, HashSet<V>>{

    /**
     * 把value加入key对应的集合中，如果该键对应的集合为空，则将其添加到整个map里。
     *
     * @return true：该元素被成功添加到集合中。
     */
    public boolean putValue(K key, V value) {
        if (value == null) {
            return false;
        }
        HashSet<V> collection = this.get(key);
        if (collection == null) {
            collection = new HashSet<V>();
            this.put(key, collection);
        }
        // Adding a value already in the set returns false and leaves the set unchanged.
        return collection.add(value);
    }

    /**
     * 把value从key对应的集合中移除。当移除后集合空时，把它从整个map里移除。<br>
     * 若value为null，则去掉以key为键的整个集合。
     *
     * @return true：成功移除value。
     */
    public boolean removeValue(K key, V value) {
        boolean removed = true;
        if (value == null) {
            // A key mapped to a null set, which only a direct HashMap.put could store, also yields
            // false here.
            return this.remove(key) == null ? false : true;
        }
        Collection<V> collection = this.get(key);
        if (collection == null || !collection.remove(value)) {
            removed = false;
        }
        // Runs even when the value was not found, so an empty set put in directly is dropped here
        // too.
        if (collection != null && collection.isEmpty()) {
            remove(key);
        }
        return removed;
    }

    /**
     * 判断以key为键的集合里是否包含value。<br>
     * 若value为null，则恒等于false。
     *
     * @return 以key为键的集合里是否包含value
     */
    public boolean hasValue(K key, V value) {
        if (value == null) {
            return false;
        }
        HashSet<V> collection = this.get(key);
        return (collection != null && collection.contains(value));
    }

    /**
     * 得到以key为键的集合的大小。
     *
     * @return 以key为键的集合的大小。
     */
    public int countValues(K key) {
        Collection<V> collection = this.get(key);
        return collection == null ? 0 : collection.size();
    }
}
