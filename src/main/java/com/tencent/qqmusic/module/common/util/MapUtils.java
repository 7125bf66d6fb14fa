package com.tencent.qqmusic.module.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.ItemPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Utils for Map
 * </p>
 */
public final class MapUtils {
    /**
     * Encapsulated {@link SparseArray#valueAt(int)}
     *
     * @param map   Map
     * @param index Index in map
     * @param <V>   Generic type of value
     * @return Value at index in map
     * @see SparseArray#valueAt(int)
     */
    @Nullable
    public static <V> V valueAt(@Nullable Map<?, V> map, int index) {
        if (map == null) {
            return null;
        }
        int current = 0;
        // Walks the values in the map's iteration order, taking index steps. A HashMap gives no
        // fixed order; a LinkedHashMap gives insertion order.
        for (V e : map.values()) {
            if (index == current) {
                return e;
            }
            ++current;
        }
        // A negative or too-large index gives null, the same as a null value at that index.
        return null;
    }

    /**
     * Encapsulated {@link SparseArray#keyAt(int)}
     *
     * @param map   Map
     * @param index Index in Map
     * @param <K>   Generic type of key
     * @return Key at index in map
     * @see SparseArray#keyAt(int)
     */
    @Nullable
    public static <K> K keyAt(@Nullable Map<K, ?> map, int index) {
        if (map == null) {
            return null;
        }
        int current = 0;
        // Uses the same iteration-order walk as valueAt, so keyAt(i) and valueAt(i) match for an
        // unchanged map.
        for (K e : map.keySet()) {
            if (index == current) {
                return e;
            }
            ++current;
        }
        return null;
    }

    /**
     * @param map Map
     * @return True if given map is null or empty, else false
     */
    public static boolean isEmpty(@Nullable Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * Get size of the corresponding map
     *
     * @param map Target map
     * @return Size of the map, 0 if map is null
     */
    public static int size(@Nullable Map map) {
        return map == null ? 0 : map.size();
    }

    /**
     * 使用默认的{@link Map.Entry#getValue()}
     *
     * @param map 数据源
     * @param key 键值key
     * @param <T> {@link Map.Entry#getValue()}
     * @return {@link Map.Entry#getValue()}
     */
    @Nullable
    public static <T, V> V getValue(@Nullable Map<T, V> map, @Nullable T key) {
        // Null comes back both when the key is absent and when it maps to null.
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Put key-value pair if key is not containing in the map
     *
     * @param originMap Map
     * @param key       Key
     * @param value     Value
     * @param <K>       Key type
     * @param <V>       Value type
     */
    public static <K, V> void putIfAbsent(
            @Nullable Map<K, V> originMap,
            @Nullable K key,
            @NonNull V value) {
        // Unlike Map.putIfAbsent, a key already mapped to null is kept. The check and the put are
        // separate calls, so together they are not atomic.
        if (originMap != null && !originMap.containsKey(key)) {
            originMap.put(key, value);
        }
    }

    /**
     * Add item to multi-map( {@code Map<K, List<V>> } ), create list if not exist
     *
     * @param map Multi-map
     * @param key Key
     * @param val Value of the value list
     * @param <K> Type of the key
     * @param <V> Type of the value in the list
     */
    public static <K, V> void addToMultiMap(
            @Nullable Map<K, List<V>> map,
            @NonNull K key,
            @NonNull V val) {
        if (map == null) {
            return;
        }
        if (map.containsKey(key)) {
            map.get(key).add(val);
        } else {
            // Each key gets its own mutable list, so later add() calls on it work.
            map.put(key, new ArrayList<V>(ListUtils.singletonList(val)));
        }
    }

    /**
     * Remove elements according to some condition
     * @param map Map
     * @param condition Condition
     * @param <K> Key type
     * @param <V> Value type
     */
    public static <K, V> void removeIf(@NonNull Map<K, V> map,
                                       @NonNull ItemPredicate<Map.Entry<K, V>> condition) {
        // Removing through the entry-set iterator removes the entries from the map itself.
        CollectionUtils.removeIf(map.entrySet(), condition);
    }

}
