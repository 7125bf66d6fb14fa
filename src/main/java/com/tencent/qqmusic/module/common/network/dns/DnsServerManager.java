/*
 * Collects DNS server addresses for the app as a deduplicated set of strings kept in insertion
 * order. On API 21+ the singleton's constructor registers a network callback that replaces the set
 * whenever link properties change. When the set is empty, getServers fills it first from the Wi-Fi
 * DHCP info and, if that yields nothing, from the net.dns1/net.dns2 system properties. Reads and
 * writes of the set happen while holding its monitor, so the callback thread and callers of
 * getServers never interleave.
 */
package com.tencent.qqmusic.module.common.network.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.util.SystemPropertyUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DnsServerManager {

  private static final String TAG = "DnsServerManager";
  private static final String SOURCE_NETWORK_REQUEST = "NetworkRequest";
  private static final String SOURCE_WIFI = "Wifi";
  private static final String SOURCE_SYSTEM = "System";//上面两种方法都失败
  private static final String EMPTY_ADDRESS = "0.0.0.0";
  private static final int TIMEOUT_MILLIS = 2000;
  /**
   * LinkedHashSet drops an address reported twice, such as identical dns1 and dns2, while keeping
   * the order in which the sources supplied them.
   */
  private final Set<String> servers = new LinkedHashSet<>();

  private DnsServerManager() {
    registerCallback();
  }

  private static final class SingletonHolder {

    /**
     * Holder idiom: the instance, and with it the callback registration, is created on the first
     * getInstance call, and class initialization guarantees a single instance.
     */
    private static final DnsServerManager INSTANCE = new DnsServerManager();

  }

  public static DnsServerManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  //注册回调 手机网络变化时，监听DNS是否变化，可以保证切换网络后的实时更新
  private void registerCallback() {
    Context context = CommonExecutors.getAppContext();
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= 21) {
      NetworkRequest networkRequest = new NetworkRequest.Builder().build();
      cm.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
          synchronized (servers) {
            // Clearing first makes the set hold only the latest link's servers, so entries from a
            // previous network don't survive a switch.
            servers.clear();
            Log.i(TAG, "clear set dns");
            List<InetAddress> dnsList = linkProperties.getDnsServers();
            for (InetAddress dns : dnsList) {
              addServer(dns.getHostAddress(), SOURCE_NETWORK_REQUEST);
            }
          }
        }
      });
    }
  }

  public List<String> getServers() {
    synchronized (servers) {
      // The fallbacks run only when the set is empty, and what they add stays until the next link
      // change clears it.
      if (servers.isEmpty()) {
        addWifiDns();
      }
      if (servers.isEmpty()) {
        addSystemDns();
      }
      // Returns a copy so callers can iterate after the lock is released.
      return new ArrayList<>(servers);
    }
  }

  private void addWifiDns() {
    Context context = CommonExecutors.getAppContext();
    if (context == null) {
      return;
    }
    WifiManager wm = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    if (wm == null || wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
      return;
    }
    try {
      DhcpInfo dhcpInfo = wm.getDhcpInfo();
      if (dhcpInfo == null) {
        return;
      }
      addServer(intToAddress(dhcpInfo.dns1), SOURCE_WIFI);
      addServer(intToAddress(dhcpInfo.dns2), SOURCE_WIFI);
    } catch (Exception ignore) {
    }
  }

  private void addSystemDns() {
    // EMPTY_ADDRESS is passed as the fallback value, so if that fallback comes back it fails
    // isValidAddress and is not stored.
    addServer(SystemPropertyUtil.get("net.dns1", EMPTY_ADDRESS, TIMEOUT_MILLIS), SOURCE_SYSTEM);
    addServer(SystemPropertyUtil.get("net.dns2", EMPTY_ADDRESS, TIMEOUT_MILLIS),
        SOURCE_SYSTEM);
  }

  private boolean addServer(String server, String source) {
    if (isValidAddress(server)) {
      Log.i(TAG, "add " + server + " by" + source);
      servers.add(server);
      return true;
    } else {
      Log.i(TAG, "error " + server + " by " + source);
    }
    return false;
  }

  private static boolean isValidAddress(String address) {
    return !TextUtils.isEmpty(address) && !address.equals(EMPTY_ADDRESS);
  }

  private static String intToAddress(int ip) {
    return String.valueOf(ip & 0xff) + '.' +
        ((ip >> 8) & 0xff) + '.' +
        ((ip >> 16) & 0xff) + '.' +
        ((ip >> 24) & 0xff);
  }

}
