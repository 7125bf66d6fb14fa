/*
 * Stores each key's values as files named key.index in one folder. An Editor writes them as
 * key.index.tmp and renames them on commit; a Snapshot reads them. getSnapshot touches value 0's
 * modification time, and that time is the entry's last use for trim, which runs after each commit
 * and deletes whole entries, oldest first, until the folder's size is at most maxSize. Closing
 * only stops contains, getSnapshot and edit.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Entries kept as files under keys in one folder, each with valueCount values; once the folder
 * holds more than maxSize bytes, the least recently used entries go.
 */
final class DiskCache {

    private final File dir;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskCache(File dir, int valueCount, long maxSize) {
        this.dir = dir;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    static DiskCache open(File dir, int appVersion, int valueCount, long maxSize) throws IOException {
        // An existing folder is reused; a failed mkdirs throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        return new DiskCache(dir, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(dir, key + "." + index);
    }

    synchronized boolean contains(String key) {
        // Presence rests on the value 0 file alone.
        return !closed && file(key, 0).isFile();
    }

    @Nullable
    synchronized Snapshot getSnapshot(String key) {
        if (!contains(key)) {
            return null;
        }
        File first = file(key, 0);
        // Marks the entry as recently used, so trim evicts it later.
        first.setLastModified(System.currentTimeMillis());
        return new Snapshot(key);
    }

    @Nullable
    synchronized Editor edit(String key) {
        return closed ? null : new Editor(key);
    }

    synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // Returns true if any of the entry's value files was deleted.
            removed |= file(key, i).delete();
        }
        return removed;
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized void close() {
        closed = true;
    }

    private synchronized void trim() {
        // Temp files are left out, so uncommitted writes neither count toward maxSize nor get
        // evicted.
        File[] files = dir.listFiles((d, name) -> !name.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Each file sorts by its key's value 0 time, so an entry's files sit together, least
        // recently used first; a file named k.1 sorts by k.0.
        Arrays.sort(files, (a, b) -> Long.compare(
                file(keyOf(a), 0).lastModified(), file(keyOf(b), 0).lastModified()));
        // With maxSize 100 and entries a (60 bytes, older) and b (70), the total is 130, so a's
        // files go and the loop stops at 70. Later files of an entry already deleted subtract
        // zero.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            String key = keyOf(files[i]);
            for (int j = 0; j < valueCount; j++) {
                File f = file(key, j);
                size -= f.length();
                f.delete();
            }
        }
    }

    private static String keyOf(File f) {
        String name = f.getName();
        // The last dot is used, so a key with dots survives: a.b.0 gives a.b.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(file(key, index));
        }

        /**
         * Holds no resources, so there is nothing to release.
         */
        void close() {
        }
    }

    final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File temp(int index) {
            // Values are written under a temp name so that no reader sees a half-written file.
            return new File(dir, key + "." + index + ".tmp");
        }

        OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(temp(index));
        }

        /** Makes the written values the entry's values. */
        void commit() throws IOException {
            synchronized (DiskCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File temp = temp(i);
                    // Values not written in this edit keep their old file. A failed rename throws,
                    // but values renamed before it stay committed.
                    if (temp.exists() && !temp.renameTo(file(key, i))) {
                        throw new IOException("can't commit " + key);
                    }
                }
            }
            // Runs after the commit's lock is released; trim takes the lock again itself.
            trim();
        }
    }
}
