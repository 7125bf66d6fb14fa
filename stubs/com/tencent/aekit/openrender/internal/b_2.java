/*
 * Stand-in for the camera-effects SDK's shared GL render cache (its name as the app calls it):
 * the app clears it when the camera's GL side is released. This stand-in renders nothing, so the
 * cache holds nothing to clear.
 */
package com.tencent.aekit.openrender.internal;

public final class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** Releases the cached GL objects of the current context. */
    public void c() {
    }
}
