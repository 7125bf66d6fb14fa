/*
 * Reports the active network as a NetworkStatus and tells registered listeners when it changes.
 * The first addListener call records the current status and registers one connectivity receiver
 * through AppContext; each broadcast then runs update, which reads the status again and notifies
 * every listener with the old and new values only when they differ. The receiver, once made, stays
 * registered.
 */
package com.tencent.base.os.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.tencent.base.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current network and the listeners told when it changes (one connectivity receiver).
 */
public final class NetworkInfo {
    /**
     * Copy-on-write so update can iterate while listeners are added or removed on other threads.
     */
    private static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The status listeners were last told about; volatile because update runs on the receiver's
     * thread.
     */
    private static volatile NetworkStatus lastStatus;
    private static BroadcastReceiver receiver;

    private NetworkInfo() {
    }

    public static NetworkStatus getCurrent() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network counts as NONE.
        return cm == null ? NetworkStatus.NONE : NetworkStatus.of(cm.getActiveNetworkInfo());
    }

    public static boolean isNetworkAvailable() {
        return getCurrent().isAvailable();
    }

    public static ServiceProvider getServiceProvider() {
        TelephonyManager tm = (TelephonyManager) AppContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? ServiceProvider.NONE : ServiceProvider.fromOperator(tm.getSimOperator());
    }

    public static synchronized void addListener(NetworkStateListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            // The connectivity broadcast is sticky and arrives right after registering; with
            // lastStatus already set, that first delivery finds no change and notifies nobody.
            lastStatus = getCurrent();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            };
            AppContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, null);
        }
    }

    public static void removeListener(NetworkStateListener listener) {
        // Not synchronized; the receiver stays registered even after the last listener leaves.
        listeners.remove(listener);
    }

    static void update() {
        NetworkStatus newStatus = getCurrent();
        NetworkStatus oldStatus = lastStatus;
        // equals compares availability, type and name, so a mobile link going from "lte" to "hspa"
        // counts as a change.
        if (newStatus.equals(oldStatus)) {
            return;
        }
        lastStatus = newStatus;
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(oldStatus, newStatus);
        }
    }
}
