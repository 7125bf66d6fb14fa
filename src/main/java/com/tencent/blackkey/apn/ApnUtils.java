/*
 * Tracks the network type as one of the integer codes below and tells listeners when it moves
 * between none, wifi and mobile. init stores the application context once, takes the first reading
 * and registers a connectivity receiver; each broadcast rereads the type with update and then
 * calls notifyListeners. The getters call update themselves, so each returns a fresh reading,
 * which before init is always NETWORK_NONE. update also raises the apnChanged flag that
 * isApnChanged reads and clears.
 */
package com.tencent.blackkey.apn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusic.module.common.network.NetworkChangeListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current network type as the app's codes (1010 none, 1020-1024 mobile by generation, 1030
 * wifi), kept up to date from the connectivity broadcast once {@link #init} has run.
 */
public final class ApnUtils {

    private static final String TAG = "ApnUtils";

    public static final int NETWORK_NONE = 1010;
    public static final int NETWORK_MOBILE_UNKNOWN = 1020;
    public static final int NETWORK_2G = 1021;
    public static final int NETWORK_3G = 1022;
    public static final int NETWORK_4G = 1023;
    public static final int NETWORK_5G = 1024;
    public static final int NETWORK_WIFI = 1030;

    private static Context context;
    /**
     * Last reading; volatile so getters on any thread see what update wrote.
     */
    private static volatile int networkType = NETWORK_NONE;
    /**
     * Set by update on any change and cleared only by isApnChanged.
     */
    private static volatile boolean apnChanged = false;
    private static final CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    private ApnUtils() {
    }

    public static synchronized void init(Context ctx) {
        // Later calls are ignored, so only one receiver is ever registered.
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        networkType = readNetworkType();
        // Seeded with the first reading so the first broadcast does not announce the state that
        // already held at init.
        notifiedType = networkType;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update();
                notifyListeners();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Kept apart from networkType because getters can move networkType between broadcasts;
     * comparing against this value means a change first seen by a getter is still announced on the
     * next broadcast.
     */
    private static int notifiedType = NETWORK_NONE;

    private static void notifyListeners() {
        int type = networkType;
        if (type == notifiedType) {
            return;
        }
        notifiedType = type;
        for (NetworkChangeListener listener : listeners) {
            // Only the kind is passed on: a move from NETWORK_3G to NETWORK_4G changes
            // notifiedType yet ends in onMobileConnected again.
            if (type == NETWORK_NONE) {
                listener.onDisconnected();
            } else if (type == NETWORK_WIFI) {
                listener.onWifiConnected();
            } else {
                listener.onMobileConnected();
            }
        }
    }

    private static synchronized void update() {
        int type = readNetworkType();
        // Logs and flags only on a change, for example 1030 -> 1023 when wifi drops to LTE.
        if (type != networkType) {
            Logger.i(TAG, "[update] network type " + networkType + " -> " + type);
            networkType = type;
            apnChanged = true;
        }
    }

    @SuppressWarnings("deprecation")
    private static int readNetworkType() {
        // Before init there is no context.
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet reports as wifi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        // Mobile generation comes from the subtype; any subtype not listed, including an unknown
        // one, gives NETWORK_MOBILE_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }

    /** Told on the main thread when the network goes, or comes as wifi or mobile. */
    public static void addListener(NetworkChangeListener listener) {
        // addIfAbsent keeps a listener from being added twice.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public static int getNetworkType() {
        update();
        return networkType;
    }

    public static int getApnType() {
        return getNetworkType();
    }

    public static int netType() {
        return getNetworkType();
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != NETWORK_NONE;
    }

    public static boolean isWifi() {
        return getNetworkType() == NETWORK_WIFI;
    }

    /**
     * True once the network type has changed since the last call.
     */
    public static boolean isApnChanged() {
        // update runs first so a change since the last broadcast is seen. The read and clear
        // happen under the class lock that update also holds, so a change flagged between them is
        // not lost: after one change, the first call returns true and the next false.
        update();
        synchronized (ApnUtils.class) {
            boolean changed = apnChanged;
            apnChanged = false;
            return changed;
        }
    }
}
