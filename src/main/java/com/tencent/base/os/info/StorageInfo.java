package com.tencent.base.os.info;

import android.os.StatFs;

import java.io.File;

/**
 * Space of one storage volume, read when it is made.
 */
public class StorageInfo {
    private final File root;
    private final long totalSize;
    private final long availableSize;

    public StorageInfo(File root) {
        this.root = root;
        StatFs stat = new StatFs(root.getPath());
        this.totalSize = stat.getTotalBytes();
        this.availableSize = stat.getAvailableBytes();
    }

    public File getRoot() {
        return root;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }
}
