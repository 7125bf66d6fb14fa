package com.tencent.base.os;

import android.os.Environment;

import com.tencent.base.os.info.StorageInfo;

/**
 * The device's state: storage.
 */
public final class Device {

    private Device() {
    }

    public static final class Storage {
        private Storage() {
        }

        /** The external storage's space, or null while it is not mounted. */
        public static StorageInfo getExternalInfo() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            try {
                return new StorageInfo(Environment.getExternalStorageDirectory());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
