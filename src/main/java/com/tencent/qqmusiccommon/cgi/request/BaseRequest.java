package com.tencent.qqmusiccommon.cgi.request;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.encoding.Base64Util;
import com.tencent.qqmusic.module.common.encoding.CharsetConstants;

abstract class BaseRequest {
    public abstract BaseRequest addParam(String key, String value);

    public BaseRequest putEncodedParam(String key, String value) {
        addParam(key, encode(value));
        return this;
    }

    /**
     * Null or empty input gives "" instead of an encoded value. Otherwise the result is Base64 of
     * the bytes in CharsetConstants.CHARSET. If that step throws, the platform default charset is
     * used instead.
     */
    private static String encode(String str) {
        String encoded = "";
        if (TextUtils.isEmpty(str)) {
            return encoded;
        }
        try {
            return new String(Base64Util.encode(str.getBytes(CharsetConstants.CHARSET)), CharsetConstants.CHARSET);
        } catch (Exception e) {
            return new String(Base64Util.encode(str.getBytes()));
        }
    }
}
