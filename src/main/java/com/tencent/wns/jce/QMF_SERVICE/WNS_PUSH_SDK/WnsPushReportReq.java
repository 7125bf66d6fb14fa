/*
 * Wraps a list of PushReportElement under JCE tag 0; writing skips a null list, and reading
 * replaces the list.
 */
package com.tencent.wns.jce.QMF_SERVICE.WNS_PUSH_SDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The push reports sent in one request.
 */
public final class WnsPushReportReq extends JceStruct {
    /**
     * This one-element sample list tells the JCE reader which struct type to decode each item as.
     * It is shared across instances, so it must not be mutated.
     */
    private static final ArrayList<PushReportElement> TEMPLATE =
            new ArrayList<>(Collections.singletonList(new PushReportElement()));

    public ArrayList<PushReportElement> vctReport = null;

    public void setVctReport(ArrayList<PushReportElement> vctReport) {
        this.vctReport = vctReport;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (vctReport != null) {
            os.write(vctReport, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        vctReport = (ArrayList<PushReportElement>) is.read(TEMPLATE, 0, false);
    }
}
