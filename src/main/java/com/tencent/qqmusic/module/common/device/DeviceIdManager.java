/*
 * Yields one device identifier: the system IMEI when it can be read, else a custom one set by the
 * caller, else the Android ID. Each value is kept in a FileCachedValue under one preference name.
 * getImei blocks on a one-count latch that opens only after both updateSystemImei and
 * setCustomImei have stored their "updated" flags in a multi-process preference. Because those
 * flags persist, the constructor's background check can open the latch at once on a later start
 * without waiting for either call again.
 */
package com.tencent.qqmusic.module.common.device;

import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.CommonLog;
import com.tencent.qqmusic.module.common.cache.FileCachedValue;
import com.tencent.qqmusic.module.common.preference.SimplePreference;
import com.tencent.qqmusic.module.common.text.StringUtils;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.util.concurrent.CountDownLatch;

/**
 * 系统IMEI获取
 * {设置自定义IMEI串setCustomImei}和{更新系统串updateSystemImei}操作之后，需要数据同步完成后才能获得正确
 */
public class DeviceIdManager {
    private static final String TAG = "DeviceIdManager";
    private static final String PREFS_NAME = "DeviceIdManagerSP";
    /**
     * 系统IMEI串
     */
    private static final String KEY_SYSTEM_IMEI = "SP_KEY_SYSTEM_IMEI";
    /**
     * 自定义IMEI串
     */
    private static final String KEY_CUSTOM_IMEI = "SP_KEY_CUSTOM_IMEI";
    /**
     * 合并后的最终IMEI串
     */
    private static final String KEY_FINAL_IMEI = "SP_KEY_FINAL_IMEI";
    /**
     * 通知系统IMEI更新
     */
    private static final String KEY_IS_SYSTEM_IMEI_UPDATE = "SP_KEY_IS_SYSTEM_IMEI_UPDATE";
    /**
     * 通知自定义IMEI更新
     */
    private static final String KEY_IS_CUSTOM_IMEI_UPDATE = "SP_KEY_IS_CUSTOM_IMEI_UPDATE";

    /**
     * The holder class is loaded on the first getInstance call, so the singleton and its
     * background check are created lazily and only once.
     */
    private static final class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the two "updated" flags that isReady reads; the flags outlive the process, which lets
     * a later start skip waiting.
     */
    private final SimplePreference prefs = SimplePreference.getMultiProcessPreference(PREFS_NAME);
    /**
     * 启动时初始化:
     * 2个CountDown条件：
     * 1、updateSystemImei被调用过
     * 2、setCustomImei被调用过
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Guards the flag writes together with the isReady check, so a setter's write and its
     * readiness test are not interleaved with another setter's.
     */
    private final Object lock = new Object();

    /**
     * Field initializers run before this body, so prefs and initLatch already exist when the task
     * reads them.
     */
    private DeviceIdManager() {
        // 异步触发
        CommonExecutors.getCachePool().submit(new Runnable() {
            @Override
            public void run() {
                // 读本地记录，如果说当前IMEI已经更新，则可以直接发起CountDown
                if (isReady()) {
                    initLatch.countDown();
                }
            }
        }, ThreadPool.TaskType.BACKGROUND);
    }

    /**
     * Generates the IMEI through TelephonyUtil with a null fallback, so the value is null without
     * READ_PHONE_STATE, above SDK 28, or when the read throws.
     */
    private final FileCachedValue systemImeiCache = new FileCachedValue(null, PREFS_NAME, KEY_SYSTEM_IMEI) {
        @Override
        protected String generate() {
            return fetchSystemImei();
        }

        protected String fetchSystemImei() {
            String imei = TelephonyUtil.getDeviceId(null);
            return imei;
        }
    };
    /**
     * 只能用setxxx更新
     */
    private final FileCachedValue customImeiCache = new FileCachedValue(null, PREFS_NAME, KEY_CUSTOM_IMEI) {
        // Never generates a value; the custom IMEI exists only after setCustomImei stores one.
        @Override
        protected String generate() {
            return fetchCustomImei();
        }

        protected String fetchCustomImei() {
            return null;
        }
    };

    /**
     * 只能用get更新
     */
    private final FileCachedValue finalImeiCache = new FileCachedValue(null, PREFS_NAME, KEY_FINAL_IMEI) {
        // Chooses in priority order: system IMEI, then custom IMEI, then Android ID. The first two
        // are written back with set(); the Android ID is only returned. Before both flags are set
        // it returns null, which getImei turns into "".
        @Override
        protected String generate() {
            return fetchFinalImei();
        }

        protected String fetchFinalImei() {
            // ready now?
            if (!isReady()) {
                CommonLog.LOG.d(TAG, "[finalImei] not init yet, return null");
                return null;
            }

            // ready. check system at first
            String systemImei = (String) systemImeiCache.get();
            if (!TextUtils.isEmpty(systemImei)) {
                // update to disk
                set(systemImei);
                CommonLog.LOG.d(TAG, "[finalImei] by system:" + systemImei);
                return systemImei;
            }

            // system is null, custom is not null
            String customImei = (String) customImeiCache.get();
            if (!TextUtils.isEmpty(customImei)) {
                // update to disk
                set(customImei);
                CommonLog.LOG.d(TAG, "[finalImei] by custom:" + customImei);
                return customImei;
            }

            // both are null
            String androidId = getAndroidId();

            CommonLog.LOG.d(TAG, "[finalImei] by androidId:" + androidId);

            return androidId;
        }
    };

    /**
     * Looks up the ANDROID_ID key in Settings.System through the app context's resolver.
     */
    public static String getAndroidId() {
        return Settings.System.getString(CommonExecutors.getAppContext().getContentResolver(), Settings.System.ANDROID_ID);
    }


    // 阻塞等待新的返回
    @WorkerThread
    @NonNull
    public String getImei() {
        try {
            CommonLog.LOG.d(TAG, "[fetch] start");
            // Waits with no timeout until both setters have run, in this process or an earlier
            // one, so this must not be called on the main thread. An interrupt is logged and the
            // cache is read anyway.
            initLatch.await();
        } catch (Throwable e) {
            CommonLog.LOG.e(TAG, "[fetch] ", e);
        }

        return StringUtils.nullToEmpty((String) finalImeiCache.get());
    }

    @NonNull
    public String getCustomImei() {
        return StringUtils.nullToEmpty((String) customImeiCache.get());
    }

    /**
     * 设置自定义IMEI串
     */
    public void setCustomImei(String customImei) {
        CommonLog.LOG.d(TAG, "[setCustomImei] " + customImei);
        // The value is stored before the flag is set, so once the latch opens the final IMEI can
        // see it.
        customImeiCache.set(customImei);

        // 2个CountDown条件：满足才能真正启动
        synchronized (lock) {
            prefs.putBoolean2(KEY_IS_CUSTOM_IMEI_UPDATE, true);
            notifyIfReady();
        }
    }


    /**
     * 系统启动后，再次检查和重新读取系统串IMEI就可以
     */
    public void updateSystemImei() {
        CommonLog.LOG.d(TAG, "[updateSystemImei] trigger");

        // Drops the cached system IMEI, so the next get reads TelephonyUtil again, for example
        // after the permission has been granted.
        systemImeiCache.invalidate();

        // 2个CountDown条件：满足才能真正启动
        synchronized (lock) {
            prefs.putBoolean2(KEY_IS_SYSTEM_IMEI_UPDATE, true);
            notifyIfReady();
        }
    }

    @NonNull
    public String getSystemImei() {
        return StringUtils.nullToEmpty((String) systemImeiCache.get());
    }

    /**
     * Both persisted flags must be true. The latch's count is 1, so the first ready call opens it,
     * and later countDown calls change nothing.
     */
    private boolean isReady() {
        synchronized (lock) {
            return prefs.getBoolean(KEY_IS_SYSTEM_IMEI_UPDATE, false) &&
                    prefs.getBoolean(KEY_IS_CUSTOM_IMEI_UPDATE, false);
        }
    }

    private void notifyIfReady() {
        if (isReady()) {
            CommonLog.LOG.d(TAG, "[triggerInit] ready to countDown");
            initLatch.countDown();
        }
    }

}
