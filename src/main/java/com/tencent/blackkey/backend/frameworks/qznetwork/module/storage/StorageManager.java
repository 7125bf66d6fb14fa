/*
 * Singleton StorageService backed by a private SharedPreferences file and built once from the
 * application context. Reads return null for absent keys. Writes and removals use apply, so they
 * reach the disk asynchronously, while later reads in the same process already see them.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.IPInfo;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.api.StorageService;

/** The downloader's store, kept in the "qznetwork" shared preferences. */
public final class StorageManager implements StorageService {

    private static volatile StorageManager instance;
    private final SharedPreferences preferences;

    private StorageManager(Context context) {
        preferences = context.getSharedPreferences("qznetwork", Context.MODE_PRIVATE);
    }

    public static StorageService get(Context context) {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an Activity.
                    instance = new StorageManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public String get(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public IPInfo getIpInfo() {
        // This store knows no address for its requests, so it reports none.
        return null;
    }
}
