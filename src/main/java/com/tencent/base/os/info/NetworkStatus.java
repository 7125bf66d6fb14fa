/*
 * Immutable snapshot of the active network: whether it is connected, its ConnectivityManager type
 * and a lowercase name. Two snapshots are equal when all three match, which is what change
 * detection compares.
 */
package com.tencent.base.os.info;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as seen at one moment.
 */
public final class NetworkStatus {
    /**
     * Used for no network and for one that is not connected; type -1 matches no
     * ConnectivityManager type, and isWifi and isMobile are false for it.
     */
    public static final NetworkStatus NONE = new NetworkStatus(false, -1, "none");

    private final boolean available;
    private final int type;
    private final String name;

    private NetworkStatus(boolean available, int type, String name) {
        this.available = available;
        this.type = type;
        this.name = name;
    }

    public static NetworkStatus of(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Wifi is always named "wifi"; other types take the subtype name when there is one, else
        // the type name, so a mobile link with subtype "LTE" becomes "lte".
        String name = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getSubtypeName() == null || info.getSubtypeName().isEmpty()
                        ? info.getTypeName() : info.getSubtypeName();
        // A null name falls back to "mobile".
        return new NetworkStatus(true, info.getType(), name == null ? "mobile" : name.toLowerCase());
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isWifi() {
        return available && type == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobile() {
        return available && type == ConnectivityManager.TYPE_MOBILE;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkStatus)) {
            return false;
        }
        NetworkStatus other = (NetworkStatus) o;
        return available == other.available && type == other.type && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal statuses hash alike.
        return (available ? 31 : 0) + type * 17 + name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
