/*
 * Maps each key to a file, named by the hex form of its hashCode, in a main folder or a fallback
 * folder. pathFor creates the folder, trims it and returns the path for the caller to write to.
 * getFile looks in the main folder first and then in the fallback one, while remove and clear act
 * on both. Trimming happens only when a path is handed out.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.disk;

import java.io.File;
import java.io.IOException;

/**
 * Files kept under keys in one folder (and a second, fallback folder), at most maxCount of them;
 * the oldest go first.
 */
public class DiskCache {

    private final File dir;
    private final File fallbackDir;
    private final int maxCount;

    public DiskCache(File dir, File fallbackDir, int maxCount) {
        this.dir = dir;
        this.fallbackDir = fallbackDir;
        this.maxCount = maxCount;
    }

    /**
     * Distinct keys with the same hashCode get the same file name, and so share one entry.
     */
    private static String fileName(String key) {
        return Integer.toHexString(key.hashCode());
    }

    public String pathFor(String key) {
        return pathFor(key, true);
    }

    /** Where the entry for key is written: in the main folder, else in the fallback one. */
    public String pathFor(String key, boolean primary) {
        File folder = primary ? dir : fallbackDir;
        folder.mkdirs();
        trim(folder);
        return new File(folder, fileName(key)).getAbsolutePath();
    }

    public File getFile(String key) throws IOException {
        File file = new File(dir, fileName(key));
        if (file.exists()) return file;
        file = new File(fallbackDir, fileName(key));
        return file.exists() ? file : null;
    }

    public void remove(String key) {
        new File(dir, fileName(key)).delete();
        new File(fallbackDir, fileName(key)).delete();
    }

    public void clear() {
        for (File folder : new File[]{dir, fallbackDir}) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) f.delete();
            }
        }
    }

    private void trim(File folder) {
        File[] files = folder.listFiles();
        // Nothing is trimmed while the folder holds fewer than maxCount files, or when it can't be
        // listed.
        if (files == null || files.length < maxCount) {
            return;
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // Deletes the oldest files until maxCount - 1 remain, which leaves room for the entry
        // about to be written. With maxCount 10 and 12 files, i runs from 0 to 2, three files go
        // and nine remain.
        for (int i = 0; i <= files.length - maxCount; i++) {
            files[i].delete();
        }
    }
}
