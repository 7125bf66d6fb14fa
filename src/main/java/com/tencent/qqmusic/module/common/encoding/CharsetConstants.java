package com.tencent.qqmusic.module.common.encoding;

public final class CharsetConstants {

    /** The charset request bodies and parameters are written in. */
    public static final String CHARSET = "UTF-8";

    private CharsetConstants() {
    }
}
