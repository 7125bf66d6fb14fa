/*
 * Probes network reachability with a one-second GET to a fixed URL and caches the outcome in
 * static volatile fields shared by all callers. checkNetwork returns the cached flag unless forced
 * or a retest is due, meaning more than five seconds since the last test and a changed APN. On the
 * main thread the probe is queued on the IO scheduler and the caller gets the previous value; on
 * other threads it runs synchronously first. runNetworkTest stores the raw status, treats only
 * HTTP 200 as connected and stamps the time, while setNetworkConnected overrides the flag
 * directly.
 */
package com.tencent.blackkey.backend.frameworks.network.connectivity;

import android.os.Looper;

import com.tencent.blackkey.apn.ApnUtils;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectivityChecker {
  public static final String TEST_URL = "https://static.example/probe/one.png";
  
  private static final String TAG = "NetworkConnectTest";
  
  private static final int TIMEOUT_MS = 1000;
  
  private static final int ERROR_HOST_MISMATCH = -100;
  
  private static final int ERROR_EXCEPTION = -101;
  
  private static volatile long lastTestTime = 0L;
  
  /**
   * Starts true, so callers see a connected network before any probe has finished.
   */
  private static volatile boolean networkConnected = true;
  
  /**
   * Raw result of the last probe: an HTTP code, -100 for a host mismatch or -101 for an exception;
   * it reads 0 until a probe completes.
   */
  private static volatile int lastStatus;
  
  public static boolean isNetworkConnected() {
    return (checkNetwork(TEST_URL, false)) ? true : false;
  }
  
  public static boolean isNetworkConnected(boolean force) {
    return (checkNetwork(TEST_URL, force)) ? true : false;
  }
  
  public static boolean checkNetwork(final String url, boolean force) {
    // Example: with force false and a test three seconds ago, the cached value is returned without
    // probing, even if the APN has changed.
    if (!force && !shouldRetest())
      return networkConnected; 
    // On the main thread the test runs in the background and the previous result is returned.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      Completable.fromAction(new Action() {
            @Override
            public void run() {
              ConnectivityChecker.runNetworkTest(url);
            }
          }).subscribeOn(Schedulers.io()).subscribe();
    } else {
      runNetworkTest(url);
    } 
    return networkConnected;
  }
  
  public static int testConnection(String url) throws Exception {
    URL requestUrl = new URL(url);
    HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
    try {
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(1000);
      connection.setReadTimeout(1000);
      connection.setDoInput(true);
      connection.connect();
      int responseCode = connection.getResponseCode();
      Logger.info("NetworkConnectTest", "[testConnection] code=%d,reqHost=%s,respHost=%s", new Object[] { Integer.valueOf(responseCode), requestUrl.getHost(), connection.getURL().getHost() });
      // If the final URL's host differs from the requested host, -100 replaces the response code,
      // so the probe counts as failed even when the code was 200.
      if (!requestUrl.getHost().equals(connection.getURL().getHost()))
        return -100; 
      return responseCode;
    } finally {
      connection.disconnect();
    }
  }
  
  private static void runNetworkTest(String url) {
    int result;
    long startTime = System.currentTimeMillis();
    try {
      result = testConnection(url);
    } catch (Exception exception) {
      Logger.debug("NetworkConnectTest", "[doTestNetWork] failed to testConnection", exception);
      result = -101;
    } 
    lastStatus = result;
    boolean connected = false;
    // Any other result, including other 2xx codes, redirects, -100 and -101, marks the network as
    // disconnected.
    if (result == 200)
      connected = true; 
    networkConnected = connected;
    lastTestTime = System.currentTimeMillis();
    Logger.info("NetworkConnectTest", "testNetwork result = " + networkConnected + ",time = " + (System.currentTimeMillis() - startTime));
  }
  
  public static void setNetworkConnected(boolean connected) {
    networkConnected = connected;
    Logger.info("NetworkConnectTest", "resetTestNetwork testNetwork = " + connected);
  }
  
  /**
   * Both conditions must hold; within five seconds of the last test, or with no APN change, the
   * cached result is reused.
   */
  private static boolean shouldRetest() {
    return (System.currentTimeMillis() - lastTestTime > 5000L && ApnUtils.isApnChanged());
  }
  
  public static int getLastStatus() {
    return lastStatus;
  }
}
