package com.tencent.qqmusicbaby.babysing;

@kotlin.t(a = 2, b = {1, 1, 13}, c = {1, 0, 3}, d = "\u0000\b\n\u0000\n\u0002\u0010\u000e\n\u0000\"\u000e\u0010\u0000\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0002", e = {"TAG", "", "app_release"})
public final class VideoUtilsConstants {
    private static final String TAG = "VideoUtils";
}
