package com.tencent.qqmusic.framework.manager;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0010\n\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0005X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"CLIENT_DECREASE_SECOND", "", "MAX_LEFT_TIME_SECOND", "MIN_LEFT_TIME_SECOND", "TAG", "", "player_module"})
public final class SongUrlConstants {
    private static final String TAG = "SongUrlInfo";

    private static final long MAX_LEFT_TIME_SECOND = 3600;

    private static final long MIN_LEFT_TIME_SECOND = 120;

    private static final long CLIENT_DECREASE_SECOND = 600;
}
