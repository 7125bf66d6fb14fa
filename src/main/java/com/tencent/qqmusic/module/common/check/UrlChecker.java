package com.tencent.qqmusic.module.common.check;

import java.util.regex.Pattern;

public final class UrlChecker {

    private static final Pattern WITH_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");

    private UrlChecker() {
    }

    /** A url with a scheme ("https://host/path"), as opposed to a bare "host/path". */
    public static boolean isUrl(String url) {
        return url != null && WITH_SCHEME.matcher(url).matches();
    }
}
