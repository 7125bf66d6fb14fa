/*
 * After a network error, decides whether to actively test connectivity and rewrites the error code
 * from the outcome. A probe of the given URL runs only when the device reports a network, no HTTP
 * status came back and the code may mean a broken connection; every other case counts as 200.
 * Outcomes map to 1100010 (a connection exception, which also triggers a ConnectionManager probe),
 * 1100016 (the probe did not return 200) or 1100008 (no network). wns requests in the last two
 * cases are instead shifted by the adapter's offset.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import com.tencent.qqmusic.module.common.io.StreamUtils;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusiccommon.util.NetworkTester;
import com.tencent.qqmusicplayerprocess.network.ConnectionManager;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.lordaren.cyclone.Cyclone;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConnectionTestStrategy {

    private static final String TAG = "CgiNetTestStrategy";

    /**
     * 检测网络连接;
     * 检测异常后将进行断网及异常标记
     *
     * @return 连接检测结果是否为200
     */
    public static boolean handleConnectionError(Request req, NetworkError e, String url) {
        boolean isNetworkConnected = NetworkManager.getObserver().getNetType() != NetworkUtil.STATE_DISCONNECTED;
        int errorCode = e.error;
        boolean isConnectException = errorCode == NetworkCodeChecker.CODE_NETWORK_BROKEN
                || e.error == 1000012;
        boolean isHttpResponseException = e.response != null && e.response.statusCode != -1;
        int networkStateCode = -1;
        // Example: error 1000003 with no response while connected starts the probe, whereas a
        // 1000012 HTML error or any real HTTP status skips it and counts as 200.
        if (!isConnectException && !isHttpResponseException && isNetworkConnected
                && isConnectionErrorCode(e.error)) {
            req.logDebug(TAG, "[parseNetworkError] start testConnection");
            try {
                networkStateCode = NetworkTester.getResponseCode(url);
            } catch (Exception ce) {
                req.logException(TAG, ce, "[parseNetworkError] %s", ce.toString());
                // Only exceptions recognised as connection failures become 1100010. Any other
                // exception leaves -1, which counts as an HTTP error and becomes 1100016 for
                // non-wns requests.
                if (NetworkCodeChecker.isConnectionException(ce)) {
                    networkStateCode = 1100010;
                }
            }
            req.logDebug(TAG, "[parseNetworkError] end testConnection ret=%d", networkStateCode);
        } else {
            networkStateCode = 200;
        }
        boolean isHttpError = networkStateCode != 200;
        // e is changed in place, so the caller's error response carries the rewritten code.
        if (networkStateCode == 1100010) {
            e.error = 1100010;
            //触发connectManager探测
            ConnectionManager.getInstance().probe();
        } else if (isHttpError || !isNetworkConnected) {
            if (req.isWns()) {
                e.error += Cyclone.adapter.wns.wnsCodeOffset;
            } else {
                e.error = isHttpError ? 1100016
                        : 1100008;
            }
            req.logError(TAG, "[parseNetworkError] Connection is broken.");
        }

        // This is also true when no probe ran, including the offline case where the error was
        // still rewritten to 1100008.
        return networkStateCode == 200;
    }

    private static boolean isHostReachable(String url) {
        try {
            return NetworkCodeChecker.isConnectionCode(NetworkTester.getResponseCode(url));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 是否为可能含有断网问题的错误码
     */
    private static boolean isConnectionErrorCode(int error) {
        return error == 1000003
                || error == 1100008
                || error == 1100001
                || error == 1100011
                || error == 1100012
                || error == 1100013
                || error == 1100014
                || error == 1100015
                || Cyclone.adapter.wns.isNetErrorCode(error);
    }

    private static boolean pingHost(Request request) {
        boolean result = true;
        String pingUrl = "music.example";
        InputStreamReader ir = null;
        BufferedReader input = null;
        Process process = null;
        try {
            request.logDebug(TAG, "[ping] Start ping test");
            process = Runtime.getRuntime().exec("ping -c 2 -w 3 " + pingUrl);
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);

            String line;
            while ((line = input.readLine()) != null) {
                request.logDebug(TAG, "[ping] %s", line);
            }

            int status = process.waitFor();
            request.logDebug(TAG, "[ping] status=%d", status);
            result = status == 0;
        } catch (Exception e) {
            request.logError(TAG, "[ping] Catch exception: %s", e.toString());
        } finally {
            StreamUtils.safeClose(ir);
            StreamUtils.safeClose(input);
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
