/*
 * Holds the "pageUrl" key string as a constant and also returns it from a static getter.
 */
package com.tencent.qqmusicbaby.ui;

import org.jetbrains.annotations.NotNull;

public final class UrlExtraConstants {
    @NotNull
    public static final String URL_EXTRA = "pageUrl";

    @NotNull
    public static final String getURL_EXTRA() {
        return URL_EXTRA;
    }
}
