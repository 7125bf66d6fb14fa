/*
 * Throws IllegalArgumentException with one fixed message when the given condition is false, and
 * otherwise does nothing.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("precondition failed");
        }
    }
}
