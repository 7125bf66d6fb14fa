/*
 * Throws AssertionError when the condition is false, whether or not JVM assertions are enabled.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.utils;

public final class AssertUtil {
    private AssertUtil() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
