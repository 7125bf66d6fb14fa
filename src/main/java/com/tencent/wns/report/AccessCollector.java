/*
 * Builds report events with network type, timestamp, uid and version filled in, then sends them to
 * the native reporter. reportSafely first offers the event to the optional delegate through
 * onAutoReport, then turns the event's string fields into the numbers the native call expects,
 * with empty or unparsable text becoming 0. One shared instance is created lazily; the delegate
 * should be set before reporting, or uid keys stay unfilled and no auto-report callback happens.
 */
package com.tencent.wns.report;

import com.tencent.base.data.DataUtils;
import com.tencent.base.os.network.NetworkType;
import com.tencent.component.utils.LogUtil;
import com.tencent.wns.service.WnsNative;

public class AccessCollector {
    private static final String TAG = "AccessCollector";
    private InfoDelegate delegate;

    /**
     * Computed once when the class loads and written as key 9 into every built event.
     */
    private static final String version = ReportEvent.formatVersion("2.0");

    public interface InfoDelegate {
        String getAccount();

        String getUid();

        void onAutoReport(String bidKey, long appid);
    }

    private static volatile AccessCollector instance;

    public static AccessCollector getInstance() {
        if (instance == null) {
            synchronized (AccessCollector.class) {
                if (instance == null) {
                    instance = new AccessCollector();
                }
            }
        }
        return instance;
    }

    public void setDelegate(InfoDelegate delegate) {
        this.delegate = delegate;
    }

    public ReportEvent buildReport() {
        ReportEvent event = ReportEvent.obtain();

        event.put(1,
                NetworkType.isWifi() ? "wifi" : NetworkType.getNetworkName());
        // Key 3 holds whole seconds: 12345 ms becomes 12 through integer division.
        event.put(3,
                System.currentTimeMillis() / 1000);
        event.put(14, "0");
        event.put(15, "");

        event.put(16, 0);

        event.put(17, "");
        // Read into a local once so that the null check and both getUid calls use the same
        // delegate even if setDelegate runs concurrently.
        InfoDelegate delegate = this.delegate;
        if (delegate != null) {
            event.put(21, delegate.getUid());
            event.put(4, delegate.getUid());
        } else {
            LogUtil.w(TAG, "no information collector delegate set, no uid report");
        }

        event.put(9, version);
        return event;
    }

    public void report(ReportEvent event) {
        reportSafely(event, false);
    }

    public void reportSafely(ReportEvent event, boolean diffThread) {
        if (event == null) {
            return;
        }
        if (delegate != null) {
            try {
                // Key 2 is parsed strictly with Long.parseLong: "" or "abc" throws, the catch logs
                // it, onAutoReport is skipped, and reporting still continues below.
                String bidkey = event.get(0);
                String bidReserve2Text = event.get(2);
                long bidReserve2 = Long.parseLong(bidReserve2Text);
                delegate.onAutoReport(bidkey, bidReserve2);
            } catch (Exception e) {
                LogUtil.e(TAG, "exception while check auto report log");
            }
        }

        String eventId = event.get(0);
        String eventTtypeText = event.get(2);
        // Here the same key 2 is parsed leniently: "" gives 0 without parsing, and other bad text
        // falls back to the default 0 passed to DataUtils.
        int eventType = eventTtypeText.equals("") ? 0 : DataUtils.parseInt(eventTtypeText, 0);

        String eventUinStr = event.get(4);
        long eventUin = eventUinStr.equals("") ? 0 : DataUtils.parseLong(
                eventUinStr, 0L);

        String eventReserve1Text = event.get(5);
        int eventReserve1 = eventReserve1Text.equals("") ? 0 : DataUtils.parseInt(
                eventReserve1Text, 0);

        String eventReserve2Text = event.get(6);
        int eventReserve2 = eventReserve2Text.equals("") ? 0 : DataUtils.parseInt(
                eventReserve2Text, 0);

        String eventReserve3Text = event.get(7);
        int eventReserve3 = eventReserve3Text.equals("") ? 0 : DataUtils.parseInt(
                eventReserve3Text, 0);

        String netType = event.get(1);
        String uniqueId = event.get(10);
        String uid = event.get(11);

        String extruin = event.get(12);

        // Key 12 is read as a short rather than an int, with "" giving 0.
        short type = (short) (extruin.equals("")
                ? 0 : DataUtils.parseShort(extruin, (short) 0));
        String extid = event.get(13);

        String extinfo = event.get(15);

        String vrstrText = event.get(14);
        int vrstr = vrstrText.equals("") ? 0 : DataUtils.parseInt(vrstrText, 0);

        String tagid = event.get(19);

        WnsNative.safeReportData(diffThread, eventId, eventType, eventUin,
                eventReserve1, eventReserve2, eventReserve3, netType, uniqueId,
                uid, type, extid, vrstr, extinfo, tagid);
    }

    public void flushReportData() {
        WnsNative.nativeFlushReportData();
    }

}
