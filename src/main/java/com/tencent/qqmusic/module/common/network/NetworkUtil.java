/*
 * Turns Android connectivity data into this module's integer network states. getNetworkStatus
 * looks up the active NetworkInfo and resolves it to disconnected, Wi-Fi, one of the mobile
 * generations or unavailable, then returns the state together with that info. Small predicates
 * classify states, and getWifiIpAddress reads the Wi-Fi IP as a string.
 */
package com.tencent.qqmusic.module.common.network;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.permission.PermissionUtils;
import com.tencent.qqmusic.module.common.network.ip.IpAddressUtil;

public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    public static final int STATE_UNKNOWN = 900;
    public static final int STATE_DISCONNECTED = 1000;
    public static final int STATE_UNAVAILABLE = 1010;
    public static final int STATE_MOBILE_UNKNOWN = 1020;
    public static final int STATE_MOBILE_2G = 1021;
    public static final int STATE_MOBILE_3G = 1022;
    public static final int STATE_MOBILE_4G = 1023;
    public static final int STATE_MOBILE_5G = 1024;
    public static final int STATE_WIFI = 1030;
    /**
     * Raw network type codes that getMobileNetworkState maps to 4G and 5G, alongside the
     * TelephonyManager constants.
     */
    public static final int TYPE_LTE_CA = 19;
    public static final int TYPE_NR = 20;

    @WorkerThread
    public static int getNetworkState(@Nullable Context context) {
        return getNetworkStatus(context).type;
    }


    @NonNull
    @WorkerThread
    public static NetworkStatus getNetworkStatus(Context context) {
        // A missing context, a missing ConnectivityManager or an exception while reading the
        // active network all give STATE_UNAVAILABLE with no info attached.
        if (context == null) {
            return NetworkStatus.create(STATE_UNAVAILABLE);
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetworkStatus.create(STATE_UNAVAILABLE);
        }

        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return NetworkStatus.create(STATE_UNAVAILABLE);
        }

        // The info is attached even when it is null, which is the disconnected case.
        return NetworkStatus.create(resolveNetworkState(context, networkInfo)).setInfo(networkInfo);
    }

    @WorkerThread
    private static int resolveNetworkState(@NonNull Context context, @Nullable NetworkInfo networkInfo) {
        // A null network, or one that exists but is not connected, counts as disconnected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return STATE_DISCONNECTED;
        }
        int currentNetworkType = networkInfo.getType();
        if (currentNetworkType == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        } else if (currentNetworkType == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetworkState(context);
        }
        // Connected networks that are neither Wi-Fi nor mobile, for example Ethernet, resolve to
        // STATE_UNAVAILABLE.
        return STATE_UNAVAILABLE;
    }

    private static int getMobileNetworkState(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return STATE_MOBILE_UNKNOWN;
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return STATE_MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return STATE_MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TYPE_LTE_CA:
                return STATE_MOBILE_4G;
            case TYPE_NR:
                return STATE_MOBILE_5G;
            // Codes not listed here, and a missing TelephonyManager, give STATE_MOBILE_UNKNOWN.
            default:
                return STATE_MOBILE_UNKNOWN;
        }
    }


    public static boolean isConnected(Context context) {
        return isConnectedState(getNetworkState(context));
    }

    public static boolean isWifi(Context context) {
        return isWifiState(getNetworkState(context));
    }


    public static boolean isConnectedState(int networkState) {
        // Every state except STATE_DISCONNECTED counts as connected, including STATE_UNKNOWN and
        // STATE_UNAVAILABLE.
        return networkState != STATE_DISCONNECTED;
    }

    public static boolean isWifiState(int networkState) {
        return networkState == STATE_WIFI;
    }

    public static boolean isMobileState(int networkState) {
        // STATE_MOBILE_UNKNOWN is not included, so a mobile link of unknown generation returns
        // false here.
        return networkState == STATE_MOBILE_2G || networkState == STATE_MOBILE_3G
                || networkState == STATE_MOBILE_4G || networkState == STATE_MOBILE_5G;
    }

    /**
     * A mutable holder whose setters return this so calls can be chained. type starts as
     * STATE_UNAVAILABLE.
     */
    public static class NetworkStatus {
        public int type = STATE_UNAVAILABLE;
        @Nullable
        public NetworkInfo info = null;

        private NetworkStatus() {
        }

        public static NetworkStatus create(int type) {
            return new NetworkStatus().setType(type);
        }

        public NetworkStatus setType(int type) {
            this.type = type;
            return this;
        }

        public NetworkStatus setInfo(NetworkInfo info) {
            this.info = info;
            return this;
        }

        public NetworkStatus copy() {
            // The new holder shares the same NetworkInfo reference. Only the holder itself is new.
            return create(type).setInfo(info);
        }

    }

    @Nullable
    public static String getWifiIpAddress() {
        // The result is null without the Wi-Fi state permission, without a WifiManager or
        // WifiInfo, or when the reported address value is zero.
        if (!PermissionUtils.hasPermissions(Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        Context context = CommonExecutors.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            return null;
        }
        return IpAddressUtil.intToIp(ipAddress);
    }

}
