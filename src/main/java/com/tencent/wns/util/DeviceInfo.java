/*
 * Collects device and client details and joins them into one cached query string for the server.
 * getDeviceInfos reads the shared QueryParams from DeviceStat and fills it with the query, pt, a
 * hashed device id from getUdid, the country id, IMSI and, depending on the client, language, area
 * and extra flags. It then saves the params through DeviceStat and caches their text. setPt,
 * setQuery and resetCache each clear that cache, so the next getDeviceInfos call rebuilds it. The
 * static helpers read /proc, /sys, system settings and shared preferences, and fall back to null,
 * 0, -1 or "no" when a source fails.
 */
package com.tencent.wns.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.tencent.base.AppContext;
import com.tencent.base.os.info.NetworkStatus;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.network.NetworkType;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.language.LanguageUtil;
import com.tencent.karaoke.channel.ChannelUtil;
import com.tencent.karaoke.country.CountryUtil;
import com.tencent.wns.data.Client;
import com.tencent.wns.service.WnsGlobal;
import com.lordaren.device.DeviceStat;
import com.lordaren.device.QueryParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceInfo implements NetworkStateListener {
  public static final String TAG = "DeviceInfos";

  public static final String PRE_GOOGLE_ID = "pre_google_id";
  private static final String PREFERENCES_SUFFIX = "_preferences";

  /**
   * Text form of the last built params. null or empty means getDeviceInfos must rebuild it; it is
   * volatile so a clear made on another thread is seen there.
   */
  private volatile String cachedInfo = null;
  /**
   * Cached result of getCpuMaxFrequency; 0 means not read yet or the read failed, so the read runs
   * again.
   */
  private long cpuFrequency = 0L;
  private String pt;

  /**
   * Defaults to "0" until setCountryId finds a second field.
   */
  private String countryId = "0";
  /**
   * Also the fallback for the device id in getUdid and for the "i" param when no better value
   * exists.
   */
  private String query = "N/A";

  /**
   * Created eagerly when the class loads, so the constructor's listener registration happens then.
   */
  private static DeviceInfo INSTANCE = new DeviceInfo();

  private DeviceInfo() {
    NetworkType.addListener(this);
  }

  public static synchronized DeviceInfo getInstance() {
    return INSTANCE;
  }

  public void setPt(String pt) {
    this.pt = pt;
    this.cachedInfo = null;
  }

  public void setQuery(String query) {
    this.query = query;
    this.cachedInfo = null;
  }

  public String getQuery() {
    return query;
  }

  /**
   * Must run off the main thread because it re-collects device data and writes the device file;
   * clearing the cache last makes the next getDeviceInfos rebuild from the fresh params.
   */
  @WorkerThread
  public void resetCache() {
    QueryParams params = DeviceStat.getInstance().getParams();
    params.collectDeviceInfo();
    DeviceStat.saveDeviceFile(params);
    cachedInfo = null;
  }

  /**
   * Holds the computed id for the process; an empty value counts as not set, so a failed
   * computation is tried again on the next call.
   */
  private static String cachedUdid = null;

  /**
   * Builds a 32-character uppercase hex MD5 of the device id (or the query when that is missing or
   * not allowed), a Build-derived digit string, the Android id and the MAC address or "null". Any
   * exception caches "", which returns "" now and lets the next call retry.
   */
  public static String getUdid() {
    if (!TextUtils.isEmpty(cachedUdid)) {
      return cachedUdid;
    }

    try {
      TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);

      String deviceId = null;
      if (ContextCompat.checkSelfPermission(AppContext.getContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        try {
          deviceId = tm.getDeviceId();// imei
        } catch (Exception ignore) {
        }
      }

      if (TextUtils.isEmpty(deviceId)) {
        deviceId = getInstance().getQuery();
      }

      // "35" followed by one digit per Build field, each the field length mod 10, giving 13
      // digits: a BRAND of length 12 adds the digit 2.
      String model = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
          + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
          + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
          + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
          + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13
      String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
          Settings.Secure.ANDROID_ID);

      String macAddr = getInstance().getMacAddress();
      String seedKey = deviceId + model + androidId + (macAddr != null ? macAddr : "null");

      MessageDigest messageDigest = null;
      try {
        messageDigest = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        // Without MD5 the raw seed is returned and not cached, so the next call tries again.
        return seedKey;
      }

      messageDigest.update(seedKey.getBytes(), 0, seedKey.length());

      byte[] digest = messageDigest.digest(); // md5
      String udid = "";

      for (int i = 0; i < digest.length; i++) {
        // Masking turns a negative byte into 0..255, so -1 becomes 255 and prints as "ff".
        int d = (digest[i]) & 0xff;
        // Pads single hex digits so every byte takes two characters: 0x0A gives "0" plus "a", that
        // is "0a".
        if (d <= 0xf) {
          udid = udid + "0";
        }

        udid = udid + Integer.toHexString(d);
      }

      cachedUdid = udid.toUpperCase();
    } catch (Exception e) {
      cachedUdid = "";
    }

    return cachedUdid;
  }

  /**
   * Reads /proc/cpuinfo and returns the text after the first colon of the first matching lines,
   * trimmed. Element 0 comes from "Processor" or "model name" and element 1 from "Hardware" or
   * "vendor_id". An element stays null when no line matches or the read fails.
   */
  private static String[] readCpuInfo() {
    String[] cpuInfo = new String[] { null, null };
    BufferedReader br = null;

    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
      String line = null;

      while ((line = br.readLine()) != null) {
        if (cpuInfo[0] == null && line.startsWith("Processor")) {
          cpuInfo[0] = line.substring(line.indexOf(":") + 1);
        } else if (cpuInfo[0] == null && line.startsWith("model name")) {
          cpuInfo[0] = line.substring(line.indexOf(":") + 1);
        } else if (cpuInfo[1] == null && line.startsWith("Hardware")) {
          cpuInfo[1] = line.substring(line.indexOf(":") + 1);
        } else if (cpuInfo[1] == null && line.startsWith("vendor_id")) {
          cpuInfo[1] = line.substring(line.indexOf(":") + 1);
        }
      }
    } catch (Exception ignore) {
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception impossible) {
        } finally {
          br = null;
        }
      }
    }

    if (cpuInfo[0] != null)
      cpuInfo[0] = cpuInfo[0].trim();

    if (cpuInfo[1] != null)
      cpuInfo[1] = cpuInfo[1].trim();

    return cpuInfo;
  }

  public static String getCpuAbi() {
    String cpuAbi = null;// 形如：armeabi, armeabi-v7a, arm64-v8a, x86
    cpuAbi = Build.CPU_ABI;

    return cpuAbi;
  }

  public String getCountryId() {
    return countryId;
  }

  // Element 0 is IP address, Element 1 is country ID
  public synchronized void setCountryId(String ip) {
    Log.i(TAG, "pre ip=" + ip);
    try {
      ip = ip.trim();
      ip = ip.replace("/", " ");
      String[] ipInfo = ip.split(" ");
      if (ipInfo != null && ipInfo.length > 1) {
        countryId = ipInfo[1];
        Log.i(TAG, "set mCountryID=" + countryId);
      }
    } catch (Exception e) {
      Log.e(TAG, "setLocaleId error occur");
      e.printStackTrace();
    }
  }

  private boolean hasPermission(Context context, String permissionStr) {
    boolean result = false;
    try {
      int res = ContextCompat.checkSelfPermission(context, permissionStr);
      result = (res == PackageManager.PERMISSION_GRANTED);
    } catch (Exception e) {
      Log.i(TAG, "check permission exception:" + e);
    }
    return result;
  }

  private boolean isBlankValue(String value) {
    // "N/A" matches exactly, but "unknown" in any case, so the "UnKnown" returned by getGoogleId
    // counts as blank.
    return TextUtils.isEmpty(value) || value.equals("N/A") || value.equalsIgnoreCase("unknown");
  }

  /**
   * Synchronized so two rebuilds never fill the shared params at the same time. The cached text is
   * returned unless it is empty or forceUpdate is set. With no app context the old cache, possibly
   * null, is returned unchanged.
   */
  public synchronized String getDeviceInfos(boolean forceUpdate) {
    String deviceInfos = this.cachedInfo;

    if (deviceInfos != null && deviceInfos.length() > 0 && !forceUpdate) {
      return deviceInfos;
    }

    Context context = AppContext.getContext();
    if (context == null) {
      return deviceInfos;
    }
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = null;
    if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
      try {
        imsi = tm.getSubscriberId();
      } catch (Exception ignore) {
      }
    }
    // A missing permission, an exception or an empty subscriber id all send "N/A".
    if (TextUtils.isEmpty(imsi)) {
      imsi = "N/A";
    }
    QueryParams params = DeviceStat.getInstance().getParams();
    params.put("q", this.query != null ? this.query : "N/A");
    params.put("pt", this.pt != null ? this.pt : "null");
    params.put("udid", getUdid());
    params.put("area", getCountryId());
    params.put("imsi", imsi);

    // "i" is only filled when the stored value is blank, so an id kept from earlier collection is
    // not replaced.
    if (isBlankValue(params.get("i"))) {
      params.putIfChanged("i", (!TextUtils.isEmpty(this.query) ? this.query : "N/A"));
    }

    Client client = WnsGlobal.getClient();

    // For this release type the Google id is tried for "i", and the saved language and the country
    // id are sent. The country id overrides the "area" set above from countryId. A failure here is
    // logged and the remaining params are still saved.
    if (client != null && client.getReleaseType() == 2) {
      try {
        if (isBlankValue(params.get("i"))) {
          String googleId = getGoogleId();
          if (!isBlankValue(googleId)) {
            params.putIfChanged("i", googleId);
          }
        }

        String language = LanguageUtil.getSavedLanguageOrDefault(AppContext.getContext());
        if (!TextUtils.isEmpty(language)) {
          params.putIfChanged("lang", language);
        }

        String country = CountryUtil.getCountryId();
        if (!TextUtils.isEmpty(country)) {
          params.putIfChanged("area", country);
        }

        LogUtil.i(TAG, "lang:" + language + ", area:" + country);
      } catch (Exception e) {
        Log.e(TAG, "send lang and area exception occur!!");
        e.printStackTrace();
      }
    }

    // Only this client id gets the static extra fields; empty extraF or extraM are skipped, while
    // tvbs and tvdt are always written.
    if (client != null && client.getClientId() == 1000438) {
      if (!TextUtils.isEmpty(extraF)) {
        params.putIfChanged("f", extraF);
      }

      if (!TextUtils.isEmpty(extraM)) {
        params.putIfChanged("m", extraM);
      }

      params.putIfChanged("tvbs", getTvbs());
      params.putIfChanged("tvdt", getTvdt());
    }

    // The params are saved before caching, so the device file and the cached text come from the
    // same state.
    DeviceStat.saveDeviceFile(params);

    this.cachedInfo = params.toString();
    return this.cachedInfo;
  }

  public int getChannel() {
    return ChannelUtil.getChannel();
  }

  /**
   * Runs cat on the cpu0 sysfs file; the kernel reports cpuinfo_max_freq in kHz. Only an all-digit
   * first line is stored, so an empty or odd output returns 0 and is read again on the next call.
   */
  public long getCpuMaxFrequency() {
    if (this.cpuFrequency != 0L) {
      return this.cpuFrequency;
    }

    String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    try {
      String[] args = { "/system/bin/cat", path };
      ProcessBuilder cmd = new ProcessBuilder(args);

      Process process = cmd.start();
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        String result = bufferedReader.readLine();

        if (!TextUtils.isEmpty(result)) {
          if (TextUtils.isDigitsOnly(result)) {
            this.cpuFrequency = Long.valueOf(result);
          }
        }
      } finally {
        try {
          bufferedReader.close();
        } catch (IOException ignore) {
        }
        // The process is destroyed even when reading fails, so no cat process is left running.
        process.destroy();
      }
      return this.cpuFrequency;
    } catch (FileNotFoundException e) {
      LogUtil.e(TAG, "getCpuFrequence error", e);
    } catch (IOException e) {
      LogUtil.e(TAG, "getCpuFrequence error", e);
    } catch (NumberFormatException e) {
      LogUtil.e(TAG, "getCpuFrequence error", e);
    } catch (OutOfMemoryError e) {
      LogUtil.e(TAG, "getCpuFrequence error", e);
    }

    return 0L;
  }

  // 获取内存总量
  public static long getMemTotal() {
    long totalMem = 0;
    BufferedReader reader = null;
    String mem = null;

    try {
      reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
      mem = reader.readLine();
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }

    if (mem == null) {
      return totalMem;
    }

    int start = mem.indexOf(':');
    int end = mem.indexOf('k');

    try {
      totalMem = Integer.parseInt(mem.substring(start + 1, end).trim());
    } catch (Exception e) {
    }

    return totalMem;
  }

  /**
   * Returns the packed reqGlEsVersion, major version in the upper 16 bits and minor in the lower,
   * so 0x30002 means 3.2. It returns -1 when the configuration is null or an exception is thrown
   * before the value is read.
   */
  public long getGlEsVersion(Context context) {
    long result = -1;

    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
      if (configurationInfo == null) {
        LogUtil.w(TAG, "getOpenGLESVersion() >>> ConfigurationInfo is null! return -1");
        return result;
      }

      result = configurationInfo.reqGlEsVersion;
      LogUtil.d(TAG, "getOpenGLESVersion: " + Long.toHexString(configurationInfo.reqGlEsVersion));
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception on getting OpenGL ES version", e);
    }

    return result;
  }

  // 判断是否打开talkback状态
  public String getAccessibilityState(Context context) {
    if (context == null)
      return "no";

    int enabled = 0;
    try {
      Context applicationContext = context.getApplicationContext();
      // 获取accessibility_enabled状态,为1时表示系统的辅助功能处于开启状态
      enabled = Settings.Secure.getInt(applicationContext.getContentResolver(),
          Settings.Secure.ACCESSIBILITY_ENABLED, 0);

      if (enabled == 1) {
        String services = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (!TextUtils.isEmpty(services) && services.toLowerCase().contains("talkback")) {
          return "yes";
        }
      }
    } catch (Exception ex) {
      LogUtil.e(TAG, "getIsAccessibilityOpen exception", ex);
    }

    return "no";
  }

  /**
   * Tries three sources in order and returns the first usable address in lower case, or null. The
   * sources are the wlan0 address files, the wlan0 network interface, and, with a location
   * permission, WifiManager. An empty line or the fixed 02:00:00:00:00:00 placeholder falls
   * through to the next source.
   */
  @Nullable
  public String getMacAddress() {
    try {
      String systemBhosAddrFile[] = { "/sys/class/net/wlan0/address", "/sys/devices/virtual/net/wlan0/address" };
      for (String file : systemBhosAddrFile) {
        String mac = readFirstLine(file);
        if (mac != null) {
          mac = mac.trim();
          if (mac.length() != 0 && !"02:00:00:00:00:00".equals(mac)) {
            return mac.toLowerCase();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // A null interface enumeration makes Collections.list throw; the catch moves on to the
      // WifiManager source.
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        if (!intf.getName().equalsIgnoreCase("wlan0"))
          continue;
        byte[] mac = intf.getHardwareAddress();
        if (mac == null) {
          continue;
        }

        StringBuilder buf = new StringBuilder();
        for (byte aMac : mac) {
          // Each byte becomes two uppercase hex digits and a colon; the last colon is then
          // dropped, so bytes 0x0A, 0xFF give "0a:ff" after lowercasing.
          buf.append(String.format("%02X:", aMac));
        }
        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString().toLowerCase();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      try {
        WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        String mac = info.getMacAddress();
        if (null != mac && !"02:00:00:00:00:00".equals(mac)) {
          return mac.toLowerCase();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  /**
   * Returns null when the file cannot be opened or is empty; any Throwable is swallowed.
   */
  @Nullable
  private String readFirstLine(String file) {
    String line = null;
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String tmp = reader.readLine();
      if (tmp != null) {
        line = tmp;
      }
    } catch (Throwable e) {
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }

    return line;
  }

  /**
   * The constructor registers this listener, but network changes do not touch the cached info.
   */
  @Override
  public void onNetworkStateChanged(NetworkStatus lastState, NetworkStatus newState) {

  }

  /**
   * Only a non-empty stored id is cached here, so until one exists every getGoogleId call reads
   * the preferences again.
   */
  private static String googleId = null;

  /**
   * Reads the id from the "<package>_preferences" file. A missing or empty value returns
   * "UnKnown", which isBlankValue treats as blank, so getDeviceInfos never sends it as "i".
   */
  public static String getGoogleId() {
    if (googleId != null) {
      return googleId;
    }
    String sharePreName = AppContext.getContext().getPackageName() + PREFERENCES_SUFFIX;
    SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(sharePreName, Context.MODE_PRIVATE);
    if (sharedPreferences != null) {
      String googleId = sharedPreferences.getString(PRE_GOOGLE_ID, "");
      if (googleId.equals("")) {
        return "UnKnown";
      } else {
        DeviceInfo.googleId = googleId;
        return DeviceInfo.googleId;
      }
    }
    return "UnKnown";
  }

  /**
   * A null id is ignored. Otherwise the in-memory copy is updated at once, so getGoogleId sees it
   * before the asynchronous apply has written the preferences.
   */
  public static synchronized void setGoogleId(String googleId) {
    if (googleId != null) {
      DeviceInfo.googleId = googleId;

      String sharePreName = AppContext.getContext().getPackageName() + PREFERENCES_SUFFIX;
      SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(sharePreName, Context.MODE_PRIVATE);
      if (sharedPreferences != null) {

        sharedPreferences.edit().putString(PRE_GOOGLE_ID, googleId).apply();
      }
    }
  }

  /**
   * Set from outside and read only in getDeviceInfos for the one client id; volatile so the next
   * rebuild sees the latest value.
   */
  public static volatile String extraF = null;
  public static volatile String extraM = null;

  public static volatile boolean tvbsEnabled = false;

  /**
   * Rendered as "yes" or "no" because the params hold strings.
   */
  public static String getTvbs() {
    return tvbsEnabled ? "yes" : "no";
  }

  public static volatile String tvdt = null;

  /**
   * Maps null to "" so putIfChanged never receives null.
   */
  public static String getTvdt() {
    return TextUtils.isEmpty(tvdt) ? "" : tvdt;
  }

}
