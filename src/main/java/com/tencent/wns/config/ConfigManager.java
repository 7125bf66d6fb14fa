/*
 * Keeps WNS configuration as a map from section name to UniAttribute-encoded bytes, stored by Java
 * serialization in a private app file. The single instance loads that file when it is built:
 * setDefaults fills expireTimes, then the "WNSSettting" section, if present, overrides those
 * durations and observers are sent the map through WnsNotify. updateConfig parses new data the
 * same way, merges it key by key into the stored map, rewrites the file and notifies again. Other
 * code reads durations with getLong and the raw map with getConfig. The methods that change state
 * share the instance monitor as their lock.
 */
package com.tencent.wns.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.base.AppContext;
import com.tencent.wns.log2.WnsLogger;
import com.tencent.wns.service.WnsNotify;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 配置文件
 */
public class ConfigManager extends Observable {
    private static final String TAG = "ConfigManager";

    /**
     * Created eagerly when the class initializes, so the constructor's file read runs then and
     * getInstance never returns null.
     */
    private static ConfigManager instance = new ConfigManager();

    /**
     * File name inside the app's private files directory that holds the serialized map.
     */
    String configFileName = "wns_configV1";
    /**
     * Section name to encoded bytes. It is null only until loadConfig runs, then holds the file
     * contents or an empty map. saveConfig merges into this same map, and getConfig hands it out
     * directly.
     */
    Map<String, byte[]> configMap = null;

    /**
     * Durations in milliseconds under the three key names below. getLong reads it without taking
     * the instance lock.
     */
    ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<String, Long>();

    public static final String BIND_WAIT_TIME_MIN = "BindWaitTimeMin";
    public static final String BIND_WAIT_TIME_MAX = "BindWaitTimeMax";
    public static final String CLEAR_EXPIRE_OPERATOR = "ClearExpireOperator";

    /**
     * Taken from AppContext in loadConfig. readConfigFile, saveConfig and deleteConfigFile do
     * nothing with the file while it is null.
     */
    Context context = null;

    private ConfigManager() {
        loadConfig();
    }

    public synchronized static ConfigManager getInstance() {
        return instance;
    }

    public void loadConfig() {
        synchronized (this) {
            context = AppContext.getContext();
            // Runs before parseConfig, so values parsed from the file override these defaults.
            setDefaults();
            // Null here covers a missing file, a missing context, and any open or deserialization
            // failure.
            configMap = readConfigFile(configFileName, context);
            if (configMap != null) {
                try {
                    parseConfig(configMap);
                    notifyUpdate(configMap);
                    WnsLogger.info(TAG, "config file exists!");
                } catch (JceDecodeException ex) {
                    // With the file gone, the next load starts again from defaults only.
                    deleteConfigFile(configFileName, context);
                    configMap = new HashMap<String, byte[]>();
                    WnsLogger.error(TAG, "config file is broken", ex);

                }
            } else {
                // An empty map rather than null lets later updates merge. mergeConfig returns
                // false on a null destination, and then nothing would ever be saved.
                configMap = new HashMap<String, byte[]>();
                WnsLogger.error(TAG, "config file not exists!");
            }
        }

    }

    private void setDefaults() {
        // The int product 30*24*3600 = 2,592,000 fits in an int before the final long multiply,
        // giving 2,592,000,000 ms, which is beyond int range.
        expireTimes.put(CLEAR_EXPIRE_OPERATOR, 30 * 24 * 3600 * 1000L); // 30 days
        expireTimes.put(BIND_WAIT_TIME_MIN, 20 * 1000L); // 20s
        expireTimes.put(BIND_WAIT_TIME_MAX, 120 * 1000L); // 120s
    }

    /**
     * Reads only the "WNSSettting" section. Each of its three keys is a decimal string, converted
     * to milliseconds and stored over the current value; absent keys leave the current value in
     * place.
     */
    private void parseConfig(Map<String, byte[]> config) {
        try {
            String mainKey = new String("WNSSettting");

            if (config != null && config.containsKey(mainKey)) {
                byte[] rspBody = config.get(mainKey);
                if (rspBody != null) {
                    UniAttribute resp = new UniAttribute();
                    resp.setEncodeName("UTF-8");
                    resp.decode(rspBody);

                    String expireDays = (String) resp.get(CLEAR_EXPIRE_OPERATOR);
                    if (expireDays != null) {
                        // The value is days, and parseLong makes the product long. For example "7"
                        // gives 7*24*3600*1000 = 604,800,000 ms.
                        expireTimes.put(CLEAR_EXPIRE_OPERATOR, Long.parseLong(expireDays) * 24 * 3600 * 1000);
                    }
                    String bindMinVal = (String) resp.get(BIND_WAIT_TIME_MIN);
                    if (bindMinVal != null) {
                        // The value is seconds, so for example "30" becomes 30,000 ms.
                        expireTimes.put(BIND_WAIT_TIME_MIN, Long.parseLong(bindMinVal) * 1000);
                    }
                    String bindMaxVal = (String) resp.get(BIND_WAIT_TIME_MAX);
                    if (bindMaxVal != null) {
                        expireTimes.put(BIND_WAIT_TIME_MAX, Long.parseLong(bindMaxVal) * 1000);
                    }
                }
            }
        } catch (NumberFormatException e) {
            WnsLogger.error(TAG, "NumberFormatException fail!");
        } catch (Exception e) {
            // 不能让这个异常导致程序不能继续运行
            WnsLogger.error(TAG, "Exception fail!");
        }
    }

    /**
     * For any key that setDefaults filled, an entry is always present, so defaultVal only applies
     * to a null, empty or unknown key.
     */
    long getLong(String key, long defaultVal) {
        if (TextUtils.isEmpty(key)) {
            return defaultVal;
        } else {
            if (expireTimes.containsKey(key)) {
                return expireTimes.get(key);
            } else {
                return defaultVal;
            }
        }
    }

    /**
     * Deserializes the whole map from the named private file. It returns null when an argument is
     * null, the file is absent, or reading fails; failures are logged, not thrown.
     */
    public Map<String, byte[]> readConfigFile(String fileName, Context context) {
        synchronized (this) {
            Map<String, byte[]> stat = null;
            if (fileName == null || context == null)
                return null;

            ObjectInputStream objectInputStream = null;
            try {
                String filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                if (new File(filePath).exists()) {
                    FileInputStream fil = context.openFileInput(fileName);
                    if (fil == null) {
                        return stat;
                    }
                    try {
                        objectInputStream = new ObjectInputStream(new BufferedInputStream(fil));
                    } catch (IOException e) {
                        fil.close();
                        throw e;
                    }
                    stat = (Map<String, byte[]>) objectInputStream.readObject();
                }
            } catch (Exception ex) {
                Log.e(TAG, "loadConfig fail", ex);
                stat = null;
            } finally {
                try {
                    if (objectInputStream != null)
                        objectInputStream.close();
                } catch (IOException ex) {
                    WnsLogger.error(TAG, "loadConfig fail", ex);
                }
            }

            return stat;
        }
    }

    public static void printConfigItem(Map<String, byte[]> configMap, String mainKey) {
        if (configMap == null)
            return;

        try {
            if (configMap.keySet().contains(mainKey)) {
                byte[] rspBody = configMap.get(mainKey);
                if (rspBody != null) {
                    UniAttribute resp = new UniAttribute();
                    resp.decode(rspBody);
                    Set<String> set = resp.getKeySet();
                    WnsLogger.info(TAG, "mainKey" + " = " + mainKey);
                    Iterator it = set.iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        WnsLogger.info(TAG, key + " = " + resp.get(key));
                    }
                }
            }
        } catch (Exception e) {
            WnsLogger.error(TAG, "print config item fail", e);
        }
    }

    /**
     * The shallow copy lets the background thread log a fixed set of keys even if the caller's map
     * changes later; the byte arrays stay shared. Sections missing from the map are skipped by
     * printConfigItem.
     */
    public void printConfig(Map<String, byte[]> configMap) {
        if (configMap == null)
            return;
        final Map<String, byte[]> tempConfigMap = new HashMap<String, byte[]>(configMap);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                printConfigItem(tempConfigMap, "SafeModeSetting");
                printConfigItem(tempConfigMap, "WNSSettting");
                printConfigItem(tempConfigMap, "PhotoUpload");
                printConfigItem(tempConfigMap, "ReportSetting");
                printConfigItem(tempConfigMap, "TraceLog");
            }
        }, "WNS-printConfigItem");
        thread.start();
    }

    /**
     * Null or empty input is ignored. New values are parsed first, so expireTimes reflects them
     * even if saving fails.
     */
    public void updateConfig(Map<String, byte[]> configMap) {
        synchronized (this) {
            if (configMap != null && !configMap.isEmpty()) {
                parseConfig(configMap);
                saveConfig(configMap, configFileName);
                // Observers get this.configMap, the merged stored map, not just the incoming
                // sections.
                notifyUpdate(this.configMap);
            }
        }
    }

    /**
     * Merges into this.configMap and writes that whole merged map, so the file holds every section
     * seen so far. The file is rewritten only when mergeConfig returns true.
     */
    public void saveConfig(Map<String, byte[]> configMap, String fileName) {
        if (configMap == null)
            return;

        synchronized (this) {
            ObjectOutputStream objectOutputStream = null;
            try {
                if (mergeConfig(this.configMap, configMap)) {
                    // Without a context, the merge stays in memory only.
                    if (context == null)
                        return;
                    // MODE_PRIVATE replaces any existing content of the file.
                    FileOutputStream fil = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(fil));
                    objectOutputStream.writeObject(this.configMap);
                }
            } catch (Exception ex) {
                WnsLogger.error(TAG, "saveConfig fail", ex);
            } finally {
                try {
                    if (objectOutputStream != null)
                        objectOutputStream.close();
                } catch (IOException ex) {
                    WnsLogger.error(TAG, "saveConfig fail", ex);
                }
            }
        }
    }

    /**
     * A section new to dest is copied whole. For a section present in both maps, both byte arrays
     * are decoded, each source key overwrites the destination's, and destination-only keys stay.
     * For example, dest {A:1,B:2} with source {B:5,C:3} gives {A:1,B:5,C:3}. The method returns
     * true whenever both maps are non-null, even if nothing changed.
     */
    synchronized boolean mergeConfig(Map<String, byte[]> dest, Map<String, byte[]> configMap) {
        if (dest == null || configMap == null)
            return false;

        Iterator iterator = configMap.keySet().iterator();

        while (iterator.hasNext()) {
            String srcKey = (String) iterator.next();

            if (!dest.containsKey(srcKey)) {
                dest.put(srcKey, configMap.get(srcKey));
            } else {
                byte[] destBuffer = dest.get(srcKey);

                /* 把旧配置和新配置合并，简单的直接覆盖 */
                UniAttribute destAttribute = new UniAttribute();
                destAttribute.setEncodeName("UTF-8");
                // A decode failure throws out of the loop into saveConfig's catch: sections merged
                // before it stay in memory, but nothing is written.
                destAttribute.decode(destBuffer);

                byte[] scrBuffer = configMap.get(srcKey);
                UniAttribute srcAttribute = new UniAttribute();
                srcAttribute.setEncodeName("UTF-8");
                srcAttribute.decode(scrBuffer);

                Set<String> srcSet = srcAttribute.getKeySet();
                Iterator srcIterator = srcSet.iterator();
                while (srcIterator.hasNext()) {
                    String destKey = (String) srcIterator.next();
                    destAttribute.put(destKey, srcAttribute.get(destKey));

                    WnsLogger.info(TAG, "destBody " + destKey + " = " + String.valueOf(destAttribute.get(destKey)));

                }

                // Re-encoding replaces the stored byte array for this section in dest, which is
                // the live map.
                dest.put(srcKey, destAttribute.encode());
            }
        }
        return true;
    }

    /**
     * Send failures are only logged, so loading and updating carry on.
     */
    public void notifyUpdate(Map<String, byte[]> configMap) {
        synchronized (this) {
            try {
                WnsNotify.sendEvent(1, 0, configMap);
            } catch (Exception ex) {
                WnsLogger.error(TAG, "notifyUpdateConfig fail!", ex);
            }
        }
    }

    /**
     * Returns the live map, not a copy; later merges change it in place.
     */
    public synchronized Map<String, byte[]> getConfig() {
        return configMap;
    }

    /**
     * Resolves the same path that readConfigFile checks; the boolean returned by delete is
     * ignored.
     */
    private void deleteConfigFile(String fileName, Context context) {
        if (fileName == null || context == null)
            return;
        synchronized (this) {
            try {
                String filePath = context.getFilesDir().getAbsolutePath() + File.separator
                        + fileName;
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception ex) {
                WnsLogger.error(TAG, "delete Config fail!", ex);
            }
        }
    }
}
