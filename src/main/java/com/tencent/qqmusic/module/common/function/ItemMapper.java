/*
 * Converts one item of type T into a value of type K.
 */
package com.tencent.qqmusic.module.common.function;

public interface ItemMapper<T, K> {
    K map(T item);
}
