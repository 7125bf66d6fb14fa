/*
 * Holds key names and numeric constants for network statistics. The two buildRetryInfo methods
 * take freeflow, code, time2, req and resp, plus TYPE_THREE, from here, and ModuleCgiReportTask
 * logs TYPE_ONE as its report type.
 */
package com.tencent.qqmusic.cgireport;

public class StatKeys {
    private final static String TAG = "VelocityStatistics";
    private static int sampleRate = 10;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int SLOW_THRESHOLD = 2000000;
    public static final int FAST_THRESHOLD = 100000;

    /**
     * buildRetryInfo writes the wns, vip and area keys as literals with this same text, so maps
     * from parseKeyValues can be read with these three constants.
     */
    public static final String KEY_WNS = "wns";
    public static final String KEY_VIP = "vip";
    public static final String KEY_AREA = "area"; //header字段
    public static final String KEY_CODE = "code"; //返回码
    public static final String KEY_TIME2 = "time2";
    public static final String KEY_REQ = "req"; //上行包长
    public static final String KEY_RESP = "resp"; //下行包长
    public static final String KEY_TOTAL_TIME = "totaltime";
    public static final String KEY_FREE_FLOW = "freeflow";

    private final String KEY_CID = "cid";
    private static final String KEY_CID_TYPE = "cidtype";
    private final String KEY_ERR = "err";
    private final String KEY_CONNECT_TIME = "connecttime";
    private final String KEY_REQ_LEN = "reqlen";
    private final String KEY_RESP_LEN = "resplen";
    private final String KEY_URL = "url";
    /**
     * Same text as the private KEY_URL, but static and public, so it is readable without an
     * instance.
     */
    public static final String KEY_URL_ALT = "url";
    private static final String KEY_EXTRA = "extra";
    private final String KEY_SONG_TYPE = "songtype";
    private final String KEY_PLAY_TYPE = "playtype";
    private final String KEY_DOWN = "down";
    private final String KEY_TYPE = "type";
    private final String KEY_CLICK_TYPE = "clicktype";
    private final String KEY_ITEM_TYPE = "itemtype";

}
