package com.tencent.blackkey.backend.frameworks.qznetwork.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers that report failure by their return value instead of throwing.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies src over dest; false when it fails. */
    public static boolean copy(File src, File dest) {
        try {
            // Creates missing parent folders so the copy can land in a new directory; commons-io
            // copyFile overwrites an existing dest.
            File parent = dest.getParentFile();
            if (parent != null) parent.mkdirs();
            org.apache.commons.io.FileUtils.copyFile(src, dest);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the file at path to the stream. */
    public static boolean copy(String path, OutputStream output) {
        // try-with-resources closes the input, while the output stays open for the caller to
        // close.
        try (InputStream input = new FileInputStream(path)) {
            org.apache.commons.io.IOUtils.copy(input, output);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(File file) {
        // True when the file was already absent or was deleted; a null file gives false.
        return file != null && (!file.exists() || file.delete());
    }
}
