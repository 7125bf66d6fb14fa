package com.tencent.intoo.effect.lyric.ext.intoo.impl.config;

@kotlin.Metadata(d1 = "\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0004\"\u000e\u0010\0\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0080T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"LYRIC_DIRECTION_HORIZON",
        "", "LYRIC_DIRECTION_VERTICAL", "LYRIC_MODE_CONTENT", "LYRIC_TYPE_CONTENT", "lib_lyric_release"}, k = 2, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class LyricConstants {
    public static final int LYRIC_DIRECTION_HORIZON = 0;
    public static final int LYRIC_MODE_CONTENT = 0;
    public static final int LYRIC_TYPE_CONTENT = 2;
    public static final int LYRIC_DIRECTION_VERTICAL = 1;
}
