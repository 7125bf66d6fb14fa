package com.tencent.intoo.effect.lyric.ext.intoo.impl.config;

@kotlin.Metadata(d1 = "\0\u0012\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\b\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"LYRIC_720_CONFIG_FILE",
        "", "LYRIC_CONFIG_FILE", "LYRIC_DESCRIPTION_FILE", "LYRIC_GROUP_FILE", "THEME_ERROR_LYRIC_CONFIG", "",
        "THEME_ERROR_LYRIC_CONFIG_FILE_INCOMPLETE", "lib_lyric_release"}, k = 2, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class LyricFileNames {
    public static final int THEME_ERROR_LYRIC_CONFIG = 7;
    public static final int THEME_ERROR_LYRIC_CONFIG_FILE_INCOMPLETE = 8;
    private static final String LYRIC_CONFIG_FILE = "lrcConfig.json";
    private static final String LYRIC_720_CONFIG_FILE = "lrcConfig_720.json";
    private static final String LYRIC_DESCRIPTION_FILE = "lrcDesc.json";
    private static final String LYRIC_GROUP_FILE = "lrcGroup.json";
}
