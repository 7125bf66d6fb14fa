/*
 * Persists two strings, the device parameters and the udid, each as an encoded file under the app
 * files directory, with a copy on external storage. Reads prefer the internal file and fall back
 * to the external copy, restoring the internal file from it. Writes go to the internal file first
 * and then copy it outward.
 */
package com.lordaren.device.internal.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lordaren.device.internal.util.AppContext;
import com.lordaren.device.internal.util.FileUtils;
import com.lordaren.device.internal.util.StorageUtils;
import com.lordaren.device.internal.util.StringCodec;

/**
 * 管理UDID、设备信息缓存
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    //上报的设备信息本地文件存储路径
    private static final String DEVICE_FILE = "/statistic/device.txt";
    //上报的UDID本地文件存储路径
    private static final String UDID_FILE = "/statistic/udid.txt";

    private static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return CacheManager.Holder.INSTANCE;
    }

    public String getDevice() {
        return readCached(DEVICE_FILE);
    }

    public String getUdid() {
        return readCached(UDID_FILE);
    }

    public void saveDevice(String content) {
        writeCached(DEVICE_FILE, content);
    }

    public void saveUdid(String content) {
        writeCached(UDID_FILE, content);
    }

    private String readCached(String fileName) {
        String internalPath = AppContext.get().getFilesDir().getAbsolutePath() + fileName;
        String result = StringCodec.decode(FileUtils.read(internalPath));
        // An empty internal result, whether the file is missing or decodes to nothing, triggers
        // the external fallback. A value found there is re-encoded into the internal path so that
        // later reads stay local.
        if (TextUtils.isEmpty(result)) {
            String externalPath = externalPath(fileName);
            if (!TextUtils.isEmpty(externalPath)) {
                result = StringCodec.decode(FileUtils.read(externalPath));
            }
            if (!TextUtils.isEmpty(result)) {
                FileUtils.write(internalPath, StringCodec.encode(result));
            }
        }
        return result;
    }

    private void writeCached(String fileName, String str) {
        String internalPath = AppContext.get().getFilesDir().getAbsolutePath() + fileName;
        FileUtils.write(internalPath, StringCodec.encode(str));

        String externalPath = externalPath(fileName);
        if (!TextUtils.isEmpty(externalPath)) {
            // Copying the already encoded internal file gives both locations the same bytes.
            FileUtils.copy(internalPath, externalPath);
        }
    }

    private static String externalPath(String fileName) {
        // Returns null when external storage is unavailable or the directory lookup throws;
        // callers then use the internal file alone.
        if (StorageUtils.isExternalStorageAvailable()) {
            try {
                return Environment.getExternalStorageDirectory() + fileName;
            } catch (Throwable e) {
                Log.e(TAG, "[fetchExtDir] ", e);
            }
        }
        return null;
    }


    private CacheManager() {
    }
}
