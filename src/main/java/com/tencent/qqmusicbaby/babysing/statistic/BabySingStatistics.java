package com.tencent.qqmusicbaby.babysing.statistic;

import kotlin.Metadata;

import org.b.a.d_2;

/**
 * QQMusicBaby娃唱埋点id
 */
@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\f\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/tencent/qqmusicbaby/babysing/statistic/BabySingStatistics;", "", "()V", "clickId_mode_camera", "", "clickId_mode_lyric", "clickId_mode_mv", "clickId_publish_now", "clickId_record_finish", "clickId_restart", "exposeId_mode_camera", "exposeId_mode_lyric", "exposeId_mode_mv", "exposeId_publish_now", "exposeId_record_finish", "exposeId_restart", "app_release"})
public final class BabySingStatistics {
    @d_2
    public static final String clickIdModeCamera = "1000004";
    @d_2
    public static final String clickIdModeLyric = "1000005";
    @d_2
    public static final String clickIdModeMv = "1000012";
    @d_2
    public static final String clickIdPublishNow = "1000006";
    @d_2
    public static final String clickIdRecordFinish = "1000010";
    @d_2
    public static final String clickIdRestart = "1000007";
    @d_2
    public static final String exposeIdModeCamera = "5000003";
    @d_2
    public static final String exposeIdModeLyric = "5000004";
    @d_2
    public static final String exposeIdModeMv = "5000012";
    @d_2
    public static final String exposeIdPublishNow = "5000005";
    @d_2
    public static final String exposeIdRecordFinish = "5000009";
    @d_2
    public static final String exposeIdRestart = "5000006";
    public static final BabySingStatistics instance = new BabySingStatistics();
    
    private BabySingStatistics() {
    }
}
