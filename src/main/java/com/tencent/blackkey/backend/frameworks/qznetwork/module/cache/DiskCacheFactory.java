package com.tencent.blackkey.backend.frameworks.qznetwork.module.cache;

import android.content.Context;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.disk.DiskCache;

import java.io.File;

public final class DiskCacheFactory {

    private DiskCacheFactory() {
    }

    /**
     * A cache named name in the app's cache dir (the external one when preferExternal and there is
     * one), falling back to the other; it keeps at most maxCount files.
     */
    public static DiskCache create(Context context, String name, int maxCount, int fallbackCount, boolean preferExternal) {
        File internal = new File(context.getCacheDir(), name);
        File externalRoot = context.getExternalCacheDir();
        File external = externalRoot == null ? internal : new File(externalRoot, name);
        return preferExternal
                ? new DiskCache(external, internal, maxCount)
                : new DiskCache(internal, external, maxCount);
    }
}
