package com.tencent.qqmusicplayerprocess.network.request;

import kotlin.Metadata;

@Metadata(
        k = 2,
        mv = {1, 1, 13},
        bv = {1, 0, 3},
        d1 = "\0\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0005X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006",
        d2 = {"DECREASE_TIME",
                "",
                "MAX_COUNT",
                "MIN_TIMEOUT",
                "TAG",
                "",
                "lib_release"}
)
public final class NetworkTimeoutConstants {

    private static final String TAG = "NetworkTimeoutStrategy";


    private static final int DECREASE_TIME = 5 * 1000;

    private static final int MAX_COUNT = 8;


    private static final int MIN_TIMEOUT = 10 * 1000;
}
