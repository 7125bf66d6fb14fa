/*
 * Stand-in for the camera-effects SDK (AEKit) module entry: the SDK's natives and resources
 * can't be had here. It keeps only whether its features are loaded, so the app can run.
 */
package com.tencent.aekit.api.standard;

public final class AEModule {

    private static volatile boolean initialized;

    private AEModule() {
    }

    /** Called by the feature loader once the basic features are in. */
    public static void markLoaded() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Releases what the SDK holds; the app calls it when it terminates. */
    public static void clear() {
        initialized = false;
    }
}
