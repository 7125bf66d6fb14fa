/*
 * Probes connectivity over HTTP and ping, and caches the outcome in static volatile fields.
 * checkNetworkUrl reruns the probe only when forced, or when more than 5 seconds have passed on
 * Wi-Fi; it moves the request off the main thread and returns the cached flag, which
 * runNetworkTest updates along with status and time. The fetch methods issue one GET with 1-second
 * timeouts and report the status code, or ERROR_CONNECT when the final host differs from the
 * requested one. The reachability methods turn any exception into false, and pingHost judges the
 * system ping command by exit code and output.
 */
package com.tencent.qqmusiccommon.util;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.http.HttpRequestBuilder;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Network connection tester.
 */
@SuppressWarnings("unused")
public class NetworkTester {

    /**
     * 测试结果
     */
    public static class TestResult {
        public int statusCode;
        public Map<String, List<String>> headers;
    }

    private static final String TAG = "NetworkConnectTest";

    // 测试错误码：连接的URL与发送的URL不一致
    private static final int ERROR_CONNECT = -100;
    // 测试错误码：请求过程中发生异常
    private static final int ERROR_PING = -101;

    // 请求超时时间
    private static final int TIMEOUT_MS = 1000;

    // 当前缓存的网络测试结果
    private static volatile boolean networkOk = true;

    // 当前缓存的网络测试结果状态码
    private static volatile int cachedStatus = 0;

    /**
     * Zero until the first test, so on Wi-Fi the first non-forced check is always due.
     */
    private static volatile long lastTestTime = 0;

    /**
     * 测试默认网络
     */
    public static boolean checkNetwork() {
        return checkDefaultNetwork(false);
    }

    /**
     * 测试默认网络
     */
    public static boolean checkDefaultNetwork(boolean isCycle) {
        return checkNetworkUrl(Cyclone.config.getDetectV4Url(), isCycle);
    }

    /**
     * 测试一个网络链接
     *
     * @param testUrl 所需测试的url
     * @param must    是否强制重新测试
     * @return 网络测试结果
     */
    public static boolean checkNetworkUrl(final String testUrl, boolean must) {
        if (must || isRetestDue()) {
            // On the main thread the test runs in the background, and this call returns the
            // previous cached flag, not the new result.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // 当前如果在主线程，改为在其他线程执行
                Cyclone.thread.getBg().execute(new Runnable() {
                    @Override
                    public void run() {
                        runNetworkTest(testUrl);
                    }
                });
            } else {
                // Off the main thread the test blocks, up to the connect and read timeouts, and
                // the returned flag reflects it.
                runNetworkTest(testUrl);
            }
        }
        // networkOk starts true, so checks made before any test has completed report the network
        // as usable.
        return networkOk;
    }

    /**
     * 请求一个url
     *
     * @param url 请求url
     * @return 结果
     */
    public static TestResult fetchUrl(String url) throws Exception {
        return fetchUrlWithHeaders(url, null);
    }

    /**
     * 请求一个url
     *
     * @param url        请求url
     * @param headersMap header map
     * @return 结果
     */
    public static TestResult fetchUrlWithHeaders(String url, @Nullable Map<String, String> headersMap) throws Exception {
        HttpURLConnection connection;
        TestResult result = new TestResult();

        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.url = url;
        builder.method = "GET";
        builder.timeouts.connectTimeout = TIMEOUT_MS;
        builder.timeouts.readTimeout = TIMEOUT_MS;
        if (headersMap != null) {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                builder.headers.put(entry.getKey(), entry.getValue());
            }
        }
        // Exceptions from build or connect propagate to the caller; disconnect runs only once the
        // connection exists.
        connection = builder.build();
        try {
            connection.setDoInput(true);
            connection.connect();
            int code = connection.getResponseCode();
            CycloneLog.info(TAG, "[testConnection] code=%d,reqHost=%s,respHost=%s", code, url,
                    connection.getURL().toString());
            // 校验实际连接的主机与请求的主机是否一致
            URL targetUrl = new URL(url);
            // HttpURLConnection.getURL reports the URL after any followed redirect, so a redirect
            // to another host yields ERROR_CONNECT even for a 200 response.
            if (targetUrl.getHost().equals(connection.getURL().getHost())) {
                result.statusCode = code;
            } else {
                result.statusCode = ERROR_CONNECT;
            }

            result.headers = connection.getHeaderFields();

            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 请求url结果返回码
     *
     * @param url 请求url
     * @return 返回码
     */
    public static int getResponseCode(String url) throws Exception {
        return fetchUrl(url).statusCode;
    }

    /**
     * 请求url结果返回码
     *
     * @param url        请求url
     * @param headersMap header map
     * @return 返回码
     */
    public static int getResponseCodeWithHeaders(String url, @Nullable Map<String, String> headersMap) throws Exception {
        return fetchUrlWithHeaders(url, headersMap).statusCode;
    }

    /**
     * 测试url是否可达
     *
     * @param url 请求url
     * @return true if url is reachable
     */
    public static boolean isUrlReachable(String url) {
        return isUrlReachableWithHeaders(url, null);
    }

    /**
     * 测试url是否可达
     *
     * @param url        请求url
     * @param headersMap header map
     * @return true if url is reachable
     */
    public static boolean isUrlReachableWithHeaders(String url, @Nullable Map<String, String> headersMap) {
        try {
            // Success is judged by NetworkCodeChecker here, while runNetworkTest accepts only HTTP
            // 200.
            return NetworkCodeChecker.isSuccessCode(getResponseCodeWithHeaders(url, headersMap));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 测试网络可用性的实现方法
     *
     * @param testUrl 所需测试的url
     */
    private static void runNetworkTest(String testUrl) {
        long beginTime = System.currentTimeMillis();
        int statusCode = 0;
        try {
            statusCode = getResponseCode(testUrl);
        } catch (Exception e) {
            CycloneLog.error(TAG, "[doTestNetWork]", e);
            // Exceptions, including timeouts, are recorded as ERROR_PING and count as network
            // down.
            statusCode = ERROR_PING;
        }

        cachedStatus = statusCode;
        // Only exactly 200 counts; ERROR_CONNECT, other success codes and errors all set the flag
        // false.
        networkOk = (statusCode == HttpURLConnection.HTTP_OK);
        lastTestTime = System.currentTimeMillis();
        CycloneLog.debug(TAG, "testNetwork result = " + networkOk + ",time = " + (System.currentTimeMillis() - beginTime));
    }

    /**
     * 设置网络可用测试结果
     *
     * @param netOk -
     */
    public static void setNetworkTestResult(boolean netOk) {
        // Overrides the flag without touching lastTestTime or cachedStatus, so the next due test
        // can overwrite it.
        networkOk = netOk;
        CycloneLog.info(TAG, "resetTestNetwork testNetwork = " + networkOk);
    }

    private static boolean isRetestDue() {
        long span = System.currentTimeMillis() - lastTestTime;
        // E.g. 6000 ms after the last test on Wi-Fi a retest is due; on any other network type it
        // never is, and the cached flag is returned unchanged.
        return span > 5000 && NetworkManager.getObserver().getNetType() == NetworkUtil.STATE_WIFI;
    }

    public static int getCachedStatus() {
        return cachedStatus;
    }

    /**
     * Ping
     *
     * @param address 网址
     * @return true可用
     */
    public static boolean pingHost(String address) {
        Process p = null;
        try {
            // Two echo requests with a one-second deadline; exec splits this string on whitespace
            // and runs it without a shell.
            String command = "ping -c 2 -w 1 " + address;
            p = Runtime.getRuntime().exec(command);
            InputStream input = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder buffer = new StringBuilder();
            String line;
            // Output is drained before waitFor, so the process cannot block on a full output pipe.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            // Exit 0 means reachable; a non-zero exit counts as unreachable only when the output
            // reports 100% packet loss.
            if (p.waitFor() == 0) {
                return true;
            } else {
                //判断是否100%丢包
                if (buffer.indexOf("100% packet loss") != -1) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (IOException | InterruptedException e) {
            CycloneLog.error(TAG, "[ping]", e);
            return false;
        } finally {
            if (p != null) {
                try {
                    // destroy ends the child process whichever way the method leaves.
                    p.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
