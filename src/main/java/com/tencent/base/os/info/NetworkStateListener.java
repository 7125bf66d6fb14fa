/*
 * Callback given the previous and the new NetworkStatus each time the active network changes.
 */
package com.tencent.base.os.info;

public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkStatus oldStatus, NetworkStatus newStatus);
}
