/*
 * Holds a log tag string and exposes it through a static getter.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric;

import org.jetbrains.annotations.NotNull;

public final class LyricXmlSearchConstants {
    @NotNull
    private static final String TAG = "LyricXmlSearchResponse";

    @NotNull
    public static final String getTAG() {
        return TAG;
    }
}
