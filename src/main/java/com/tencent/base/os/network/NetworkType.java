/*
 * Static shortcuts that read a fresh NetworkStatus through NetworkInfo.getCurrent on every call,
 * so two calls in a row can disagree if the network changes between them. addListener passes
 * straight to NetworkInfo.
 */
package com.tencent.base.os.network;

import com.tencent.base.os.info.NetworkInfo;
import com.tencent.base.os.info.NetworkStateListener;

/**
 * The kind of the current network.
 */
public final class NetworkType {
    private NetworkType() {
    }

    public static boolean isWifi() {
        return NetworkInfo.getCurrent().isWifi();
    }

    public static boolean isMobile() {
        return NetworkInfo.getCurrent().isMobile();
    }

    public static String getNetworkName() {
        return NetworkInfo.getCurrent().getName();
    }

    public static void addListener(NetworkStateListener listener) {
        NetworkInfo.addListener(listener);
    }
}
