/*
 * Reads and writes whole files as UTF-8 text, and copies one file to another by reading it fully
 * into a string and writing that string out. Each method catches IOException, logs it under TAG
 * with the path, and reports failure as null or false instead of throwing. Streams are closed in
 * finally whether or not the body threw.
 */
package com.lordaren.device.internal.util;

import android.util.Log;

import com.lordaren.device.common.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text helpers for the device cache. Failures are logged; read gives null.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils2";

    private FileUtils() {
    }

    /**
     * Returns null both for a path that is not a regular file, such as a missing path or a
     * directory, and for a read error, so callers cannot tell the two apart.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks and copies only the count each read returns, because the
            // last chunk is usually partial.
            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data)) != -1) {
                buffer.write(data, 0, count);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "[read] " + path, e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Creates any missing parent directories first and returns false if that fails.
     * FileOutputStream truncates an existing file, so its old content is replaced, not appended
     * to.
     */
    public static boolean write(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "[write] " + path, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean copy(String from, String to) {
        String content = read(from);
        // The && means write runs only when read succeeded, so a missing or unreadable source
        // leaves the target untouched.
        return content != null && write(to, content);
    }
}
