/*
 * Turns one raw response item value into an instance of the requested class, or null.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MRResponseItemConverter<T> {
    @Nullable
    <R> R parse(T data, @NotNull Class<R> classOfR);
}
