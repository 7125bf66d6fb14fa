/*
 * Exposes shared preload constants: a tag, a debug flag fixed at false, and one process-wide
 * atomic counter.
 */
package com.tencent.intoo.story.effect.processor.transform.loader;

import java.util.concurrent.atomic.AtomicInteger;

public final class PreLoaderKt {
    private static final String TAG = "PreLoader";
    private static final boolean DEBUG = false;
    private static final AtomicInteger sInstanceId = new AtomicInteger(0);

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Hands out the single counter itself, so increments by any caller are seen by all others.
     */
    public static final AtomicInteger getInstanceIdCounter() {
        return sInstanceId;
    }
}
