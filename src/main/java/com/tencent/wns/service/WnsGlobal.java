package com.tencent.wns.service;

import android.os.Build;

import com.tencent.base.AppContext;
import com.tencent.wns.data.Client;
import com.tencent.wns.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide WNS state: the client the app registered, whether the app runs in the foreground,
 * and the app info handed to the native layer.
 */
public final class WnsGlobal {

    public enum RuntimeState {
        Foreground, Background
    }

    public interface RuntimeStateListener {
        void onRuntimeStateListener(RuntimeState oldState, RuntimeState newState);
    }

    private static volatile Client client;
    private static volatile RuntimeState runtimeState = RuntimeState.Foreground;
    private static volatile boolean quickVerificationMode;
    private static volatile String guestPrefix;
    private static volatile boolean debugMode;
    private static final List<RuntimeStateListener> listeners = new CopyOnWriteArrayList<>();

    private WnsGlobal() {
    }

    public static Client getClient() {
        return client;
    }

    public static void setClient(Client newClient) {
        client = newClient;
    }

    public static boolean isQuickVerificationMode() {
        return quickVerificationMode;
    }

    public static void setGuestPrefix(String prefix) {
        guestPrefix = prefix;
    }

    public static boolean isForeground() {
        return runtimeState == RuntimeState.Foreground;
    }

    /**
     * Listeners hear every call, with the state before and after it.
     */
    public static void setBackground(boolean background) {
        RuntimeState oldState = runtimeState;
        runtimeState = background ? RuntimeState.Background : RuntimeState.Foreground;
        for (RuntimeStateListener listener : listeners) {
            listener.onRuntimeStateListener(oldState, runtimeState);
        }
    }

    public static void addRuntimeStateListener(RuntimeStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Hands the client and this device to the native layer: the client id as product, its sub id
     * as platform, its SDK version, the device infos as QUA and the device's UDID as guid.
     */
    public static void setAppInfo(Client info, boolean debug) {
        if (info == null) {
            return;
        }
        debugMode = debug;
        WnsNative.nativeSetAppInfo(info.getClientId(), info.getSubId(), info.getSdkVersion(),
                DeviceInfo.getInstance().getDeviceInfos(false), DeviceInfo.getUdid(), info.getDeviceModel(),
                "", "", info.getOsName(), Build.VERSION.RELEASE, Build.MANUFACTURER,
                AppContext.getPackageName(), debug, debug ? 1 : 0);
    }

    public static void updateAppInfo(Client info, boolean debug) {
        if (info == null) {
            return;
        }
        debugMode = debug;
        WnsNative.nativeUpdateAppInfo(info.getClientId(), info.getSubId(), info.getSdkVersion(),
                DeviceInfo.getInstance().getDeviceInfos(false), DeviceInfo.getUdid(), info.getDeviceModel(),
                "", "", info.getOsName(), debug);
    }

    /**
     * Reads the device infos again (country, language and network may have changed) and hands the
     * current client's app info on with them.
     */
    public static void tryUpdateDeviceInfoAndAppInfo() {
        DeviceInfo.getInstance().getDeviceInfos(true);
        updateAppInfo(client, debugMode);
    }
}
