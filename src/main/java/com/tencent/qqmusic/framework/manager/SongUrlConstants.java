/*
 * Holds a private log tag and three private long constants, none of them reachable from outside
 * this class.
 */
package com.tencent.qqmusic.framework.manager;


public final class SongUrlConstants {
    private static final String TAG = "SongUrlInfo";

    private static final long MAX_LEFT_TIME_SECOND = 3600;

    private static final long MIN_LEFT_TIME_SECOND = 120;

    private static final long CLIENT_DECREASE_SECOND = 600;
}
