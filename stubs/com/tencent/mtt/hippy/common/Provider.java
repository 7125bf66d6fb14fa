package com.tencent.mtt.hippy.common;

/**
 * Stand-in for the Hippy SDK's Provider (the Hippy engine is not available here): creates a native
 * module when the engine first needs it.
 */
public interface Provider<T> {
    T get();
}
