/*
 * Maps the SIM operator's MCC+MNC string to one of three carriers, returning NONE for null or any
 * code not listed.
 */
package com.tencent.base.os.info;

/**
 * The mobile carrier, told apart by the SIM's MCC+MNC.
 */
public enum ServiceProvider {
    NONE, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM;

    public static ServiceProvider fromOperator(String mccMnc) {
        if (mccMnc == null) {
            return NONE;
        }
        // Exact string match: a code with spaces or extra digits falls to NONE.
        switch (mccMnc) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return CHINA_TELECOM;
            default:
                return NONE;
        }
    }
}
