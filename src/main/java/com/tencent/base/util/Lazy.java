package com.tencent.base.util;

public abstract class Lazy<T> {

    private volatile T value = null;

    public final T get() {
        if (value != null) {
            return value;
        }
        synchronized (this) {
            if (value == null) {
                value = create();
            }
        }
        return value;
    }

    protected abstract T create();
}
