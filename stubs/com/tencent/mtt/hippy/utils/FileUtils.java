package com.tencent.mtt.hippy.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Hippy SDK's file helper (the Hippy engine is not available here): the engine's
 * own directory (code caches), under the app's files.
 */
public class FileUtils {

    public static File getHippyFile(Context context) {
        File dir = new File(context.getFilesDir(), "hippy");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
