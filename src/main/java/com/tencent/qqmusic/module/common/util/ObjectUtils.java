package com.tencent.qqmusic.module.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * Lookup helpers call obj.equals(element). obj must therefore be non-null, and a null element
 * never counts as a match.
 */
public final class ObjectUtils {
    /**
     * 在Array中查找对象，如果相等则返回true
     */
    public static boolean containsInArray(@NonNull Object obj, @Nullable Object[] list) {
        if (list == null) {
            return false;
        }
        for (Object object : list) {
            if (obj.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在集合中查找对象，如果相等则返回true
     */
    public static <T> boolean containsInCollection(@NonNull T obj, @Nullable Collection<T> collection) {
        if (collection == null) {
            return false;
        }
        for (T object : collection) {
            if (obj.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在变长参数中查找变量
     */
    public static boolean containsAnyVarargs(@NonNull Object obj, @Nullable Object... params) {
        // This is only null when a null array is passed explicitly. A single null vararg arrives
        // as a one-element array.
        if (params == null) {
            return false;
        }
        for (Object object : params) {
            if (obj.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在任意对象中查找值，如果相等则返回true
     */
    public static boolean containsInIterable(@NonNull Object obj, @Nullable Iterable<Object> list) {
        if (list == null) {
            return false;
        }
        for (Object object : list) {
            if (obj.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any of given Boolean value is true
     *
     * @param boolArray Boolean value
     * @return True if any of elements is true
     */
    public static boolean anyTrue(@Nullable Boolean... boolArray) {
        // A null array or null entries count as false.
        if (boolArray == null) {
            return false;
        }
        for (Boolean bool : boolArray) {
            if (Boolean.TRUE.equals(bool)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every of given Boolean value is true
     *
     * @param boolArray Boolean value
     * @return True if every of elements is true
     */
    public static boolean allTrue(@Nullable Boolean... boolArray) {
        // An empty array returns true (nothing fails), but a null array returns false. A null
        // entry counts as not true.
        if (boolArray == null) {
            return false;
        }
        for (Boolean bool : boolArray) {
            if (!Boolean.TRUE.equals(bool)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Choose between two values according to a condition
     *
     * @param condition Condition
     * @param trueValue True element
     * @param falseValue False element
     * @param <T> Element type
     * @return Chosen one element
     */
    public static <T> T choose(boolean condition, T trueValue, T falseValue) {
        // Both values are evaluated by the caller before the call, whatever the condition.
        return condition ? trueValue : falseValue;
    }
}
