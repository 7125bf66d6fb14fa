/*
 * Checks whether the device has a usable network. On API 23 and above it asks ConnectivityManager
 * whether the active network is validated. On older versions it runs a shell ping instead. It can
 * also pick a Network object to bind to. init must run first, because every query reads
 * connectivityManager.
 */
package com.tencent.qqmusic.module.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import static com.tencent.qqmusic.module.common.CommonLog.LOG;

public class NetworkDetector {
    private static final String TAG = "NetworkDetector";
    private ConnectivityManager connectivityManager;

    @TargetApi(21)
    public NetworkDetector() {
    }

    public void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * 以下版本会使用对应版本提供的 api 进行网络检查
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public Boolean isNetworkAvailable() {
        // 6.0 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On these versions the answer rests only on the VALIDATED capability of the active
            // network. No ping is made.
            return detectByCapabilities();
        }
        // 以下版本一律使用 ping 检测网络
        return pingDetect();
    }


    @TargetApi(23)
    public Boolean detectByCapabilities() {
        boolean res = false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        // When there are no capabilities, for example because no active network exists, the result
        // stays false. The bandwidth figures are only logged.
        if (capabilities != null) {
            // 仅以 NET_CAPABILITY_VALIDATED 判断网络是否可用
            res = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            LOG.info(TAG, "[detect] " + capabilities);
            LOG.info(TAG, "[detect] final:" + res
                    + " up:" + capabilities.getLinkUpstreamBandwidthKbps()
                    + " down:" + capabilities.getLinkDownstreamBandwidthKbps());
        }
        return res;
    }

    @TargetApi(21)
    public Network getAvailableNetwork() {
        // On API 23 and above the active network wins when there is one. Otherwise the first
        // network in getAllNetworks whose NetworkInfo reports available is returned. The result is
        // null when none qualifies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                return activeNetwork;
            }
        }
        Network[] allNetworks = connectivityManager.getAllNetworks();
        if (allNetworks != null) {
            for (Network nw : allNetworks) {
                NetworkInfo info = connectivityManager.getNetworkInfo(nw);
                if (info != null && info.isAvailable()) {
                    return nw;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public Boolean pingDetect() {
        Runtime runtime = Runtime.getRuntime();
        Boolean ret = null;
        Process ipProcess = null;
        try {
            // Sends three packets to a fixed host and blocks the calling thread until the process
            // exits. It should not run on the main thread.
            ipProcess = runtime.exec("ping -c 3 probe.example");
            int exitValue = ipProcess.waitFor();
            // Exit code 0 gives true and any other code gives false. The result stays null when
            // exec or waitFor threw, so callers must handle three outcomes.
            ret = (exitValue == 0);
            LOG.info(TAG, "[ping] " + ret);
        } catch (Exception e) {
            LOG.error(TAG, "[ping] error", e);
        } finally {
            if (ipProcess != null) {
                // The process is destroyed on every path, so a ping that ended in error does not
                // leave the child process running.
                ipProcess.destroy();
            }
        }
        return ret;
    }

}
