package com.tencent.qqmusic.module.common.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class IoUtils {

    private IoUtils() {
    }

    /** Closes the stream, ignoring null and any IOException. */
    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    /** The whole file as UTF-8 text. */
    public static String readFile(String path) throws IOException {
        return FileUtils.readFileToString(new File(path), "UTF-8");
    }
}
