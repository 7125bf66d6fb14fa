package com.tencent.qqmusicbaby.hippy.view.lyric;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        k = 2,
        mv = {1, 1, 13},
        bv = {1, 0, 3},
        d1 = "",
        d2 = {"TAG", "", "getTAG", "()Ljava/lang/String;", "app_release"}
)
public final class LyricXmlSearchConstants {
    @NotNull
    private static final String TAG = "LyricXmlSearchResponse";

    @NotNull
    public static final String getTAG() {
        return TAG;
    }
}
