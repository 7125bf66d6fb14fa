package com.tencent.base.util;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

public final class IoUtil {
    private IoUtil() {
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
