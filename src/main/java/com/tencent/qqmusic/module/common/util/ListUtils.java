package com.tencent.qqmusic.module.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.ItemMapper;
import com.tencent.qqmusic.module.common.function.ItemPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A ListUtils class for general process of list
 */
public class ListUtils {
    /**
     * Filter a list
     * @param list List to be filter
     * @param policy Policy
     * @param <T> List type
     * @return List after filter
     */
    @NonNull
    public static <T> List<T> filter(@Nullable List<T> list, @NonNull ItemPredicate<T> policy) {
        if (isEmpty(list)) {
            // Always a fresh list, never the input, even when the input is empty.
            return new ArrayList<T>(0);
        }
        List<T> result = new ArrayList<>(list.size());
        for (T item : list) {
            if (policy.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Check if any item in list satisfy policy
     *
     * @param list List to be checked
     * @param policy Policy
     * @param <T> List type
     * @return True if matched
     */
    public static <T> boolean anyMatch(@NonNull List<T> list, @NonNull ItemPredicate<T> policy) {
        for (T item : list) {
            if (policy.test(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if list contains the element
     *
     * @param list List to be checked
     * @param element Element
     * @param <T> List type
     * @return True if list contains the element
     */
    public static <T> boolean contains(@NonNull List<T> list, @NonNull T element) {
        for (T item : list) {
            if (element.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Count the number of the elements which satisfy policy
     *
     * @param list List to be counted
     * @param policy Policy
     * @param <T> List type
     * @return Number of the elements which satisfy policy
     */
    public static <T> int countMatching(@Nullable List<T> list, @NonNull ItemPredicate<T> policy) {
        if (isEmpty(list)) {
            return 0;
        }
        int result = 0;
        for (T item : list) {
            if (policy.test(item)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Get the first {@code length} items of given list
     *
     * @param list List
     * @param length Length
     * @param <T> List type
     * @return The first {@code length} items of given list
     */
    @NonNull
    public static <T> List<T> head(@NonNull List<T> list, int length) {
        // A negative length makes subList throw. The copy keeps the result detached from list.
        int len = Math.min(list.size(), length);
        return new ArrayList<T>(list.subList(0, len));
    }

    /**
     * Map each item of a list
     * @param list List
     * @param mapper Map
     * @param <T> List type
     * @param <K> New type
     * @return New list
     */
    @NonNull
    public static <T, K> List<K> map(@Nullable List<T> list, @NonNull ItemMapper<T, K> mapper) {
        List<K> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            K kItem = mapper.map(item);
            // Null results from the mapper are dropped, so the result can be shorter than the
            // input.
            if (kItem != null) {
                result.add(kItem);
            }
        }
        return result;
    }

    /**
     * 判断List是空
     *
     * @param list List{@link List}
     * @return 当List为空或null
     */
    public static boolean isEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断List里的元素是否全是null
     *
     * @param list 被判断的List
     * @return 当List为空或者里面的元素全为null
     */
    public static boolean isAllNull(@Nullable List<?> list) {
        // An empty or null list counts as all-null.
        if (isEmpty(list)) {
            return true;
        }
        for (Object object : list) {
            if (object != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 求集合的大小
     *
     * @return 当集合为null时, 返回0
     */
    public static int size(@Nullable List<?> list) {
        return CollectionUtils.sizeOfCollection(list);
    }

    /**
     * 如果List的索引越界了，返回Null
     */
    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        return getOrDefault(list, index, null);
    }

    /**
     * Get item in index of list safely
     *
     * @param list List
     * @param index Index
     * @param defaultItem Default value
     * @param <T> List type
     * @return Item in index, defaultItem if invalid
     */
    public static <T> T getOrDefault(@Nullable List<T> list, int index, T defaultItem) {
        if (list == null || index < 0 || index >= list.size()) {
            return defaultItem;
        }
        T item = list.get(index);
        // A stored null is also replaced by defaultItem.
        return item != null ? item : defaultItem;
    }

    /**
     * Add item to list if the item is not null and the list is valid
     * @param list List
     * @param item Item
     * @param <T> List type
     */
    public static <T> void addIfNotNull(List<T> list, T item) {
        if (list == null || item == null) {
            return;
        }
        list.add(item);
    }

    /**
     * 把一个List中在另一个中不存在的元素添加进去
     *
     * @param baseList 基础List
     * @param list     另一个List
     */
    public static <T> void addAllDistinct(List<T> baseList, List<T> list) {
        for (T temp : list) {
            // Items added here are seen by later contains() calls, so duplicates inside list are
            // added only once. Each check scans baseList.
            if (baseList != null && !baseList.contains(temp)) {
                baseList.add(temp);
            }
        }
    }

    /**
     * Add one item to a list, if it doesn't have the item
     * @param list List
     * @param item Target item
     * @param <T> List type
     */
    public static <T> void addDistinct(List<T> list, T item) {
        if (list == null || list.contains(item)) {
            return;
        }
        list.add(item);
    }

    /**
     * Add one item to a list, if it doesn't have the item
     * @param list List
     * @param index index
     * @param item Target item
     * @param <T> List type
     */
    public static <T> void insertDistinct(List<T> list, int index, T item) {
        if (list == null || list.contains(item)) {
            return;
        }
        // An index outside 0..size() throws IndexOutOfBoundsException.
        list.add(index, item);
    }

    /**
     * Add all items of the source list to destination list
     * @param destination Destination list
     * @param source Source list
     * @param <T> List type
     */
    public static <T> void addAllIfPresent(@Nullable List<T> destination, @Nullable List<T> source) {
        if (destination == null || source == null) {
            return;
        }
        destination.addAll(source);
    }

    /**
     * Add all items of the source list to destination list with mapper
     * @param destination Destination list
     * @param source Source list
     * @param mapper Mapper
     * @param <T> List type
     * @param <K> Source list type
     */
    public static <T, K> void addAllMapped(
            @Nullable List<T> destination,
            @Nullable List<K> source,
            @NonNull ItemMapper<K, T> mapper) {
        if (destination == null || source == null) {
            return;
        }
        for (K item : source) {
            T mappedItem = mapper.map(item);
            if (mappedItem != null) {
                destination.add(mappedItem);
            }
        }
    }

    /**
     * Replace all present items of the destination list with the source list
     * @param destination Destination list
     * @param source Source list
     * @param <T> List type
     */
    public static <T> void replaceAll(@Nullable List<T> destination, @Nullable List<T> source) {
        if (destination == null) {
            return;
        }
        // The list is cleared even when source is null, which leaves destination empty.
        destination.clear();
        addAllIfPresent(destination, source);
    }

    /**
     * Returns a mutable ArrayList, so callers may add to it.
     */
    public static <T> List<T> singletonList(T t) {
        List<T> result = new ArrayList<>();
        result.add(t);
        return result;
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return getFirstOrDefault(list, null);
    }

    public static <T> T getFirstOrDefault(@Nullable List<T> list, T defaultItem) {
        return getOrDefault(list, 0, defaultItem);
    }

    @Nullable
    public static <T> T getLast(@Nullable List<T> list) {
        return getLastOrDefault(list, null);
    }

    public static <T> T getLastOrDefault(@Nullable List<T> list, T defaultItem) {
        // For a null or empty list the index is -1, which getOrDefault rejects.
        return getOrDefault(list, size(list) - 1, defaultItem);
    }

    public static <T> void removeIf(@Nullable List<T> list, @NonNull ItemPredicate<T> policy) {
        // Skips creating an iterator for null or empty lists.
        if (isEmpty(list)) {
            return;
        }
        CollectionUtils.removeIf(list, policy);
    }

    @Nullable
    public static <T> T removeFirstMatching(@Nullable List<T> list, @NonNull ItemPredicate<T> policy) {
        if (isEmpty(list)) {
            return null;
        }
        Iterator<T> iter = list.iterator();
        while (iter.hasNext()) {
            T item = iter.next();
            if (policy.test(item)) {
                // Only the first match is removed; later matches stay.
                iter.remove();
                return item;
            }
        }
        return null;
    }

    public static <T> void removeFirstEqual(@Nullable List<T> list, @Nullable T obj) {
        if (isEmpty(list) || obj == null) {
            return;
        }
        T matched = null;
        for (T item : list) {
            if (obj.equals(item)) {
                matched = item;
                break;
            }
        }
        if (matched != null) {
            // matched is typed T, so remove(Object) is chosen, not remove(int), even for Integer
            // lists.
            list.remove(matched);
        }
    }

    /**
     * 从input中移除listToRemove里的每个元素（每个元素只移除第一次出现）
     */
    public static <T> void removeAll(@NonNull List<T> input, @NonNull List<T> listToRemove) {
        for (T item : listToRemove) {
            // remove(Object) drops one occurrence per item. An item listed twice removes two
            // copies.
            input.remove(item);
        }
    }

    /**
     * Remove all nulls in list
     *
     * @param list List
     * @param <T> List type
     */
    public static <T> void removeNulls(@NonNull List<T> list) {
        removeIf(list, new ItemPredicate<T>() {
            @Override
            public boolean test(T o) {
                return o == null;
            }
        });
    }

    /**
     * Partition list by certain size
     * {@code ListUtils.partition([1,2,3,4,5], 2)} yields
     * {@code [[1,2], [3,4], [5]]}
     *
     * @param list List to be partitioned
     * @param size Size for each partition
     * @param <T> Element type
     * @return Partitioned list
     */
    public static <T> List<List<T>> partition(@Nullable List<T> list, final int size) {
        List<List<T>> result = new ArrayList<>();
        if (isEmpty(list)) {
            return result;
        }
        int totalCount = list.size();
        int beginOffset = 0;
        // For example, 5 items with size 2 take [0,2) and then [2,4), since 5 > 2 and 3 > 2. The
        // last step takes [4,5) because 1 <= 2.
        while (totalCount > 0) {
            if (totalCount > size) {
                // Each chunk is copied, so the chunks do not change when list changes.
                List<T> subList = new ArrayList<>(
                        list.subList(beginOffset, beginOffset + size));
                totalCount -= size;
                beginOffset += size;
                result.add(subList);
            } else {
                result.add(new ArrayList<>(
                        list.subList(beginOffset, beginOffset + totalCount)));
                totalCount = 0;
            }
        }
        return result;
    }

    /**
     * 去重
     *
     * @param list Input
     * @param <T> List type
     * @return Output list
     */
    public static <T> List<T> distinct(@Nullable List<T> list) {
        if (isEmpty(list)) {
            // Returns the input itself (null or the same empty list), not a new list.
            return list;
        }
        // LinkedHashSet keeps the first occurrence of each item, in order, using equals and
        // hashCode.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Copy of list, return empty if list is null
     * @param list List
     * @param <T> Item type
     * @return Copy of list
     */
    public static <T> List<T> copyOf(@Nullable List<T> list) {
        // Always a new list, so changes never reach the input.
        return isEmpty(list) ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /**
     * Returns an empty list if input is null, else input
     *
     * @param list List
     * @param <T> Item type
     * @return Input if input is not null
     */
    public static <T> List<T> nullToEmpty(@Nullable List<T> list) {
        // A non-null input is returned as the same instance, so writes reach the caller's list.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Create list from varargs
     * @param elements Elements of list
     * @param <T> List type
     * @return Input
     */
    public static <T> List<T> listOf(T... elements) {
        final List<T> list = new ArrayList<>();
        // The result is a mutable ArrayList.
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * Return non-null <code>List</code>.
     *
     * @param list either null or non-null <code>List</code>
     */
    public static <E> List<E> nullToEmptyList(List<E> list) {
        return (list == null) ? new ArrayList<E>() : list;
    }

    /**
     * Add all non-null elements of src to dest
     */
    public static <E> void addAllNonNullElements(List<E> dest, List<E> src) {
        if (src == null || dest == null) {
            return;
        }
        for (E e : src) {
            if (e != null) {
                dest.add(e);
            }
        }
    }

    /**
     * Get the last item
     * @param list List
     * @param defaultVal Default value
     * @param <T> Item type
     * @return Last item if length > 0, defaultVal if empty
     */
    public static <T> T getLastOrDefault2(List<T> list, T defaultVal) {
        if (isEmpty(list)) {
            return defaultVal;
        }
        // Unlike getLastOrDefault, a stored null last item is returned as null.
        return list.get(list.size() - 1);
    }

    /**
     * Find the index of first item which matches predicate
     * @param list List
     * @param predicate Predicate
     * @param <T> Item type
     * @return index of first item which matches predicate, -1 if not found
     */
    public static <T> int indexOfMatch(final List<T> list, final ItemPredicate<T> predicate) {
        if (isEmpty(list)) {
            return -1;
        }
        // Uses get(i), so each step costs whatever the list's random access costs.
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Filter items in a list
     * @param list List
     * @param predicate Predicate to filter items
     * @param <T> Item type
     * @return Filtered list
     */
    @NonNull
    public static <T> List<T> filterAll(@NonNull final List<T> list, final ItemPredicate<T> predicate) {
        // Unlike filter, a null list throws here.
        List<T> filtered = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public static <T> long sumBy(@NonNull final List<T> list, final ItemMapper<T, Integer> predicate) {
        // A long total keeps int values from overflowing: two Integer.MAX_VALUE items sum to
        // 4294967294. A null from the mapper throws on unboxing.
        long result = 0;
        for (T item : list) {
            result += predicate.map(item);
        }
        return result;
    }
}
