/*
 * Answers whether one item of type T passes a test.
 */
package com.tencent.qqmusic.module.common.function;

public interface ItemPredicate<T> {
    boolean test(T item);
}
