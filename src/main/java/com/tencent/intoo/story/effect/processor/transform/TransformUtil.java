/*
 * Reads list items by an index that wraps around the list's length, so any non-negative index
 * lands inside the list.
 */
package com.tencent.intoo.story.effect.processor.transform;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransformUtil {
    private static final String TAG = "TransformUtil";

    // Public entry point for the private looped lookup
    public static final Object accessItemLooped(List list, int index) {
        return getItemLooped(list, index);
    }

    private static final <T> T getItemLooped(List<? extends T> list, int index) {
        return list.get(getIndexLooped(list, index));
    }

    /**
     * An index past the last position is reduced modulo the size: with 3 items, index 7 gives 7 %
     * 3 = 1. Negative indexes throw. For an empty list the last index is -1, so every index
     * reaches the modulo by zero and throws ArithmeticException.
     */
    private static final <T> int getIndexLooped(List<? extends T> list, int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index must not be negative， index=" + index);
        }
        if (index > CollectionsKt.getLastIndex(list)) {
            return index % list.size();
        }
        return index;
    }
}
