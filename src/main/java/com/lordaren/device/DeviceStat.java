/*
 * Process-wide singleton that stores the application context, then reads and writes the cached
 * udid and device parameters through CacheManager. init hands the context to AppContext, and the
 * cache code takes its files directory from there.
 */
package com.lordaren.device;

import android.content.Context;

import com.lordaren.device.internal.cache.CacheManager;
import com.lordaren.device.internal.util.AppContext;

public class DeviceStat {

    private QueryParams cachedParams = null;

    private static class Holder {
        private static final DeviceStat INSTANCE = new DeviceStat();
    }

    public static DeviceStat getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        AppContext.init(context);
    }


    private DeviceStat() {
    }

    public void saveDeviceFile(String content) {
        CacheManager.getInstance().saveUdid(content);
    }

    public String getUdid() {
        return CacheManager.getInstance().getUdid();
    }

    public QueryParams getParams() {
        // The first call loads the stored parameter string, recollects every device field and
        // saves only if a value changed. Later calls refresh just the network type, which does not
        // mark the cache dirty.
        if (cachedParams == null) {
            cachedParams = new QueryParams(CacheManager.getInstance()
                    .getDevice());
            cachedParams.refreshAll();
            saveDeviceFile(cachedParams);
        } else {
            cachedParams.putIdentity();
        }
        return cachedParams;
    }

    public static void saveDeviceFile(QueryParams params) {
        if (params.consumeDirty()) {
            CacheManager.getInstance().saveDevice(params.toString());
        }
    }

    public String getVersion(){
        return "0.0.1";
    }

}
