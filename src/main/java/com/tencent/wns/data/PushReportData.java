package com.tencent.wns.data;

/**
 * One push event the app reports back to the push server (received, shown, clicked or blocked).
 */
public class PushReportData {
    public int reportType;
    public String pushId;
    public int sendTime;
    public int clientTime;
    public String tag;
    public int platform;
    public int blockedReason;
}
