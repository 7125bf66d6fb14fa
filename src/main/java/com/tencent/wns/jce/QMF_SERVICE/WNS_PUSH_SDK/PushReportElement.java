/*
 * Serializes one push report as a JCE struct. Each field is written under a fixed numeric tag, 0
 * through 6, and read back by the same tag. The tag numbers, not the order of fields in the class,
 * define the wire format.
 */
package com.tencent.wns.jce.QMF_SERVICE.WNS_PUSH_SDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One push report: what happened to a push (report type), its id, send and client times, tag,
 * platform and why it was blocked.
 */
public final class PushReportElement extends JceStruct {
    public int iReportType = 0;
    public String strPushID = "";
    public int iSendTime = 0;
    public int iClientTime = 0;
    public String strTag = "";
    public int iPlatform = 0;
    public int iBlockedReason = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iReportType, 0);
        // String fields are skipped when null, so a reader then finds tag 1 or tag 4 absent.
        if (strPushID != null) {
            os.write(strPushID, 1);
        }
        os.write(iSendTime, 2);
        os.write(iClientTime, 3);
        if (strTag != null) {
            os.write(strTag, 4);
        }
        os.write(iPlatform, 5);
        os.write(iBlockedReason, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Every read passes false for required, so a missing int tag keeps the current value
        // passed as its default instead of failing.
        iReportType = is.read(iReportType, 0, false);
        strPushID = is.readString(1, false);
        iSendTime = is.read(iSendTime, 2, false);
        iClientTime = is.read(iClientTime, 3, false);
        strTag = is.readString(4, false);
        iPlatform = is.read(iPlatform, 5, false);
        iBlockedReason = is.read(iBlockedReason, 6, false);
    }
}
