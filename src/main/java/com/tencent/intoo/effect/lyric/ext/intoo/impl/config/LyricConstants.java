/*
 * Integer codes for lyric direction, mode and type, where horizontal direction is 0 and vertical
 * is 1.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.config;

public final class LyricConstants {
    public static final int LYRIC_DIRECTION_HORIZON = 0;
    public static final int LYRIC_MODE_CONTENT = 0;
    public static final int LYRIC_TYPE_CONTENT = 2;
    public static final int LYRIC_DIRECTION_VERTICAL = 1;
}
