package com.tencent.intoo.effect.caption;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0010\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0003X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"ROW_COUNT_MAX",
        "", "TAG", "", "WORD_COUNT_MAX", "lib_movie_release"})
public final class TextFilterConstants {
    private static final String TAG = "TextFilter";
    private static final int ROW_COUNT_MAX = 10;
    private static final int WORD_COUNT_MAX = 20;
}
