/*
 * Factory functions that create a WeakReferenceDelegate, either empty or built with a given
 * initial value.
 */
package com.tencent.blackkey.common.utils.kotlin;

import org.jetbrains.annotations.NotNull;

public final class WeakReferenceDelegateKt {
    @NotNull
    public static final <T> WeakReferenceDelegate<T> weak() {
        return new WeakReferenceDelegate<>();
    }

    @NotNull
    public static final <T> WeakReferenceDelegate<T> weak(T value) {
        return new WeakReferenceDelegate<>(value);
    }
}
