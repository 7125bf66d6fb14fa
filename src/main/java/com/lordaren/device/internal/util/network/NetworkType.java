/*
 * Classifies the device's current connection into one of the integer codes declared below, and
 * maps that code to a short lowercase name. getNetworkType asks ConnectivityManager for the active
 * network and answers directly for disconnected and Wi-Fi. For a mobile network it hands off to
 * getMobileNetworkType, which sorts TelephonyManager's radio technology into 2G, 3G or 4G.
 * getNetworkTypeName runs the same classification against the application context from AppContext
 * and turns the code into text.
 */
package com.lordaren.device.internal.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lordaren.device.internal.util.AppContext;

public class NetworkType {
    /**
     * The codes are plain ints spaced by tens, with the three mobile generations at 1021 to 1023
     * beside NETWORK_MOBILE_OTHER at 1020.
     */
    public static final int NETWORK_DISCONNECTED = 1000;
    public static final int NETWORK_UNKNOWN = 1010;
    public static final int NETWORK_MOBILE_OTHER = 1020;
    public static final int NETWORK_2G = 1021;
    public static final int NETWORK_3G = 1022;
    public static final int NETWORK_4G = 1023;
    public static final int NETWORK_WIFI = 1030;

    /**
     * Never throws: a null context, a missing ConnectivityManager or any exception from the lookup
     * all yield NETWORK_UNKNOWN. A connected network that is neither Wi-Fi nor mobile also falls
     * out of the try block to the same NETWORK_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        if (context == null) return NETWORK_UNKNOWN;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        if (connMgr == null) return NETWORK_UNKNOWN;
        try {
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();

            // No active network and an active network that is not connected are treated the same,
            // so both give NETWORK_DISCONNECTED.
            if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                return NETWORK_DISCONNECTED;
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getMobileNetworkType(context);
            }
        } catch (Exception e) {
            return NETWORK_UNKNOWN;
        }

        return NETWORK_UNKNOWN;
    }


    /**
     * Reached only after the active network was reported as mobile, and called inside
     * getNetworkType's try, so any exception thrown here becomes NETWORK_UNKNOWN there. LTE is the
     * only 4G type; EHRPD and the HSPA family count as 3G; any unlisted type goes to the default.
     */
    private static int getMobileNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return NETWORK_MOBILE_OTHER;
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_3G;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_MOBILE_OTHER;
            default:
                return NETWORK_MOBILE_OTHER;
        }
    }

    /**
     * Takes its context from AppContext rather than a parameter. For an LTE connection,
     * getNetworkType returns NETWORK_4G (1023) and the name is "4g". Codes without a case, such as
     * NETWORK_UNKNOWN, keep the initial value of mNetworkName.
     */
    public static String getNetworkTypeName() {
        String mNetworkName = "";
        switch (getNetworkType(AppContext.getContext())) {
            case NetworkType.NETWORK_WIFI:
                mNetworkName = "wifi";
                break;
            case NetworkType.NETWORK_MOBILE_OTHER:
                mNetworkName = "ethernet";
                break;
            case NetworkType.NETWORK_2G:
                mNetworkName = "2g";
                break;
            case NetworkType.NETWORK_3G:
                mNetworkName = "3g";
                break;
            case NetworkType.NETWORK_4G:
                mNetworkName = "4g";
                break;
            case NetworkType.NETWORK_DISCONNECTED:
                mNetworkName = "disconnected";
                break;
        }
        return mNetworkName;
    }
}
