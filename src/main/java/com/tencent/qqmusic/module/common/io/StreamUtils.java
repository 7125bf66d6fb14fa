/*
 * Another entry point to IoUtils.closeQuietly, for callers that use the safeClose name.
 */
package com.tencent.qqmusic.module.common.io;

import java.io.Closeable;

public final class StreamUtils {

    private StreamUtils() {
    }

    public static void safeClose(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
