package com.tencent.qqmusic.module.common.network;

/**
 * Called on the main thread, once per debounced change of network type.
 */
public interface NetworkChangeListener {

    // 当前没有任何可用网络时的回调
    void onDisconnected();

    // 当前是 wifi 网络且可用时的回调
    void onWifiConnected();

    // 当前是手机移动网络（2G/3G/4G/5G）且可用时的回调
    void onMobileConnected();

}
