package com.huawei.multimedia.audiokit.b;

import android.util.Log;

/**
 * Stand-in for the Huawei audio kit's logger: writes to the Android log.
 */
public class b_2 {

    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
