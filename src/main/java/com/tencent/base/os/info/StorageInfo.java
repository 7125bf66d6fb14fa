package com.tencent.base.os.info;

import android.os.StatFs;

import java.io.File;

/**
 * Space of one storage volume, read when it is made.
 */
public class StorageInfo {
    private final long availableSize;

    public StorageInfo(File root) {
        this.availableSize = new StatFs(root.getPath()).getAvailableBytes();
    }

    public long getAvailableSize() {
        return availableSize;
    }
}
