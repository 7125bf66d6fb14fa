package com.lordaren.device.internal.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text form of the cache files: UTF-8 in Base64. Empty or unreadable input decodes to "".
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
