/*
 * Builds one string that identifies the current network from the net type, the MNC, the MAC
 * address and the Wi-Fi IP address, joined with underscores.
 */
package com.tencent.qqmusic.module.common.device;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.module.common.text.StringUtils;

public class NetworkIdHelper {

    private static final String TAG = "NetworkIdHelper";
    private static final String NULL_STRING = "null";
    private static final String SEPARATOR = "_";

    /**
     * 格式: 网络状态_MNC_当前连接的Wi-Fi的mac地址_Wi-Fi地址
     * 非移动网络时MNC为"null"，非Wi-Fi时后两项为"null"
     */
    @WorkerThread
    public static String getNetworkId() {
        // The raw type from the network observer becomes the first field and also decides which of
        // the other fields are filled in.
        int state = NetworkManager.getObserver().getNetType();
        boolean isCellular = NetworkUtil.isMobileState(state);
        boolean isWifi = NetworkUtil.isWifiState(state);
        // The MNC is read only on cellular; an empty MNC, or any non-cellular type, gives "null".
        String operator = isCellular ?
                StringUtils.defaultIfEmpty(TelephonyUtil.getMnc(), NULL_STRING) :
                NULL_STRING;
        // Both Wi-Fi fields are read only when the state is Wi-Fi, and each falls back to "null"
        // when empty.
        String macAddress = isWifi ?
                StringUtils.defaultIfEmpty(MacAddressUtil.getMacAddress(CommonExecutors.getAppContext()), NULL_STRING) :
                NULL_STRING;
        String gateway = isWifi ?
                StringUtils.defaultIfEmpty(NetworkUtil.getWifiIpAddress(), NULL_STRING) :
                NULL_STRING;
        // On Wi-Fi this gives "<state>_null_<mac>_<wifi ip>", and on cellular
        // "<state>_<mnc>_null_null".
        String networkId = StringUtils.join(SEPARATOR, state + "", operator, macAddress, gateway);
        return networkId;
    }

}
