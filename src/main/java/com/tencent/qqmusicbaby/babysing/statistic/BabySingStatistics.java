/*
 * Holds fixed string IDs used for statistics events: click IDs and expose IDs for the camera,
 * lyric and MV modes and for the publish, record-finish and restart actions. Each click ID has an
 * expose counterpart with a matching suffix name.
 */
package com.tencent.qqmusicbaby.babysing.statistic;

import org.jetbrains.annotations.NotNull;

/**
 * QQMusicBaby娃唱埋点id
 */
public final class BabySingStatistics {
    @NotNull
    public static final String clickIdModeCamera = "1000004";
    @NotNull
    public static final String clickIdModeLyric = "1000005";
    @NotNull
    public static final String clickIdModeMv = "1000012";
    @NotNull
    public static final String clickIdPublishNow = "1000006";
    @NotNull
    public static final String clickIdRecordFinish = "1000010";
    @NotNull
    public static final String clickIdRestart = "1000007";
    @NotNull
    public static final String exposeIdModeCamera = "5000003";
    @NotNull
    public static final String exposeIdModeLyric = "5000004";
    @NotNull
    public static final String exposeIdModeMv = "5000012";
    @NotNull
    public static final String exposeIdPublishNow = "5000005";
    @NotNull
    public static final String exposeIdRecordFinish = "5000009";
    @NotNull
    public static final String exposeIdRestart = "5000006";
    /**
     * The single instance; the private constructor stops any other from being created, though
     * every other member is a static constant reachable without it.
     */
    public static final BabySingStatistics instance = new BabySingStatistics();
    
    private BabySingStatistics() {
    }
}
