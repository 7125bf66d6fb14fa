package com.tencent.base.os.network;

import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.base.os.info.NetworkStateListener;

/**
 * The kind of the current network.
 */
public final class NetworkType {
    private NetworkType() {
    }

    public static boolean isWifi() {
        return NetworkInfo2.getCurrent().isWifi();
    }

    public static boolean isMobile() {
        return NetworkInfo2.getCurrent().isMobile();
    }

    public static String getNetworkName() {
        return NetworkInfo2.getCurrent().getName();
    }

    public static void addListener(NetworkStateListener listener) {
        NetworkInfo2.addListener(listener);
    }
}
