package com.lordaren.device.common.io;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
