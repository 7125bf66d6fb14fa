package com.tencent.qqmusicbaby.ui;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        k = 2,
        mv = {1, 1, 13},
        bv = {1, 0, 3},
        d1 = "",
        d2 = {"URL_EXTRA", "", "getURL_EXTRA", "()Ljava/lang/String;", "app_release"}
)
public final class UrlExtraConstants {
    @NotNull
    private static final String URL_EXTRA = "pageUrl";

    @NotNull
    public static final String getURL_EXTRA() {
        return URL_EXTRA;
    }
}
