package com.tencent.qqmusic.module.common.util;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.function.ItemPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for arrays, collections and maps; most of them treat a null container as empty.
 */
public class CollectionUtils {
    /**
     * Cal the size of {@link Collection}
     *
     * @param collection Collection
     * @return the size
     */
    public static int sizeOfCollection(final Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    /**
     * Cal the size of {@link Map}
     *
     * @param map Map
     * @return the size
     */
    public static int sizeOfMap(final Map<?,?> map) {
        return map != null ? map.size() : 0;
    }

    /**
     * Merge two array to one
     *
     * @param array1 input array 1
     * @param array2 input array 2
     * @param <T> element type
     * @return result array
     */
    public static <T> T[] concat(T[] array1, T[] array2) {
        List<T> list = new ArrayList<>();
        list.addAll(Arrays.asList(array1));
        list.addAll(Arrays.asList(array2));
        // Passing array1 keeps its runtime element type. If array2 is empty the list fits, so
        // array1 itself comes back; otherwise a new array is made. Elements of array2 must fit
        // array1's runtime type, or an ArrayStoreException is thrown.
        return list.toArray(array1);
    }

    /**
     * Insert element to an array, append to the end
     *
     * @param array input array
     * @param item element
     * @param <T> element type
     * @return result array
     */
    public static <T> T[] append(T[] array, T item) {
        List<T> list = new ArrayList<>(Arrays.asList(array));
        list.add(item);
        // The list is always one longer than array, so a new array of the same runtime type is
        // returned and the input is never written.
        return list.toArray(array);
    }

    /**
     * 删除Collection中满足policy的元素
     *
     * @param collection Collection
     * @param policy 判断条件
     */
    public static <T> void removeIf(@NonNull Collection<T> collection, @NonNull ItemPredicate<T> policy) {
        // Removing through the iterator avoids ConcurrentModificationException. The collection's
        // iterator must support remove().
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (policy.test(item)) iterator.remove();
        }
    }
}
