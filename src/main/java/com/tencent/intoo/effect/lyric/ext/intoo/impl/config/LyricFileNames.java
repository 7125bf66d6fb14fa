/*
 * Holds the public error codes 7 and 8 for a lyric config and for an incomplete lyric config file.
 * It also holds private JSON file names for the lyric config, its 720 variant, the description and
 * the group.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.config;

public final class LyricFileNames {
    public static final int THEME_ERROR_LYRIC_CONFIG = 7;
    public static final int THEME_ERROR_LYRIC_CONFIG_FILE_INCOMPLETE = 8;
    private static final String LYRIC_CONFIG_FILE = "lrcConfig.json";
    private static final String LYRIC_720_CONFIG_FILE = "lrcConfig_720.json";
    private static final String LYRIC_DESCRIPTION_FILE = "lrcDesc.json";
    private static final String LYRIC_GROUP_FILE = "lrcGroup.json";
}
