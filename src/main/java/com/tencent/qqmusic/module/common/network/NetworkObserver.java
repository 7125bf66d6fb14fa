/*
 * Tracks the device's network type and tells NetworkChangeListeners when it changes. New status
 * comes either from the connectivity broadcast or from a throttled background refresh. It is
 * queried through NetworkUtil and passed to updateNetStatus, which stores it and, only when the
 * type differs, posts a numbered message to a main-thread Handler. The handler acts only on the
 * most recent message. That debounces quick changes, clears the cached network id and calls the
 * listener method that matches the stored type. An override status, when set, takes the place of
 * the real one for readers.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.device.NetworkIdHelper;
import com.tencent.qqmusic.module.common.thread.ThreadPool.Task;
import com.tencent.qqmusic.module.common.thread.ThreadPool.TaskContext;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import static com.tencent.qqmusic.module.common.CommonLog.LOG;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_DISCONNECTED;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_MOBILE_2G;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_MOBILE_3G;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_MOBILE_4G;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_MOBILE_5G;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_MOBILE_UNKNOWN;
import static com.tencent.qqmusic.module.common.network.NetworkUtil.STATE_WIFI;

/**
 * 网络观察者，负责在网络变化时回调
 */
public class NetworkObserver {
    private static final String TAG = "NetworkObserver";
    /**
     * Delay of a change message once a first connection has been seen. Before that, messages are
     * sent at once.
     */
    private static final long DELAY_MS = 1000;
    /**
     * Minimum gap between background refreshes after the first connection.
     */
    private static final long THROTTLE_MS = 5000;

    private Context appContext;

    private final Set<NetworkChangeListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Sequence number of the latest change message. The handler compares msg.what with it to drop
     * outdated messages.
     */
    private final AtomicInteger messageSeq = new AtomicInteger(0);

    private volatile NetworkUtil.NetworkStatus networkStatus = NetworkUtil.NetworkStatus.create(NetworkUtil.STATE_UNKNOWN);
    private volatile long lastUpdateTime = 0;
    /**
     * Stays true until a query first sees a connected NetworkInfo. While it is true, refreshes are
     * not throttled and change messages are not delayed.
     */
    private volatile boolean firstConnect = true;
    @Nullable
    private volatile NetworkUtil.NetworkStatus overrideStatus = null;

    @Nullable
    private volatile String cachedId = null;

    private final Task<Object> refreshTask = new Task<Object>() {
        @Override
        public Object run(TaskContext taskContext) {
            long nowTime = System.currentTimeMillis();
            // Example: with the last update at 10000 ms, a refresh at 12000 ms is skipped because
            // 2000 is less than 5000, and one at 15000 ms goes ahead.
            if (!firstConnect && nowTime - lastUpdateTime < THROTTLE_MS) {
                return null;
            }
            lastUpdateTime = nowTime;
            updateNetStatus(queryNetworkStatus());
            return null;
        }
    };


    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                // Broadcasts are not throttled. Each one queries the status again and may post a
                // change message.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkUtil.NetworkStatus status = queryNetworkStatus();
                    LOG.info(TAG, "[onReceive] ConnectivityManager netType:" + status.type);
                    updateNetStatus(status);
                }
            }
        }
    };

    @NonNull
    @WorkerThread
    private NetworkUtil.NetworkStatus queryNetworkStatus() {
        NetworkUtil.NetworkStatus result = NetworkUtil.getNetworkStatus(appContext);
        NetworkInfo activeNetInfo = result.info;
        // This flips firstConnect only once, from true to false. That ends the immediate-dispatch
        // and unthrottled phase.
        if (firstConnect && activeNetInfo != null && activeNetInfo.isConnected()) {
            // 记录已完成首次连接
            LOG.info(TAG, "connected first time");
            firstConnect = false;
        }
        return result;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Example after the first connection: a change at 0 ms posts message 1 and another at
            // 400 ms posts message 2. At 1000 ms message 1 finds the sequence at 2 and is ignored.
            // At 1400 ms message 2 dispatches.
            if (messageSeq.get() == msg.what) {
                // 只获取最后一条数据
                clearCachedId();
                dispatchNetChange();
            } else {
                LOG.info(TAG, "[handleMessage] mesNum:" + messageSeq + " send:" + msg.arg1);
            }
        }
    };

    /**
     * 初始化，保存传入的 context
     */
    public void init(Context context) {
        LOG.info(TAG, "init by app context");
        appContext = context;
    }

    /**
     * 注册网络变化监听
     */
    public void registerReceiver(Context content) {
        LOG.info(TAG, "[registerReceiver]");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        content.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * 反注册网络变化监听
     */
    public void unregisterReceiver(Context content) {
        LOG.info(TAG, "[unregisterReceiver]");
        try {
            content.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            LOG.error(TAG, e);
        }
    }

    public int getNetType() {
        return getNetworkStatus().type;
    }

    public NetworkUtil.NetworkStatus getNetworkStatus() {
        // An override always wins, and while it is set no query or refresh happens.
        NetworkUtil.NetworkStatus status = overrideStatus;
        if (status != null) {
            return status;
        }
        // Before any known status exists, the query runs synchronously on the calling thread, and
        // its result is stored without posting a change message.
        if (networkStatus.type == NetworkUtil.STATE_UNKNOWN) {
            NetworkUtil.NetworkStatus result = queryNetworkStatus();
            networkStatus = result;
            return result;
        }
        // Otherwise the cached value is returned at once. A background refresh is queued, and its
        // result only reaches readers through later calls and listener callbacks.
        CommonExecutors.getBackgroundPool().submit(refreshTask);
        return networkStatus;
    }

    public void setOverrideNetType(@Nullable Integer type) {
        //noinspection ConstantConditions
        overrideStatus = type == null ? null : networkStatus.copy().setType(type);
        // getNetworkStatus returns the new override here. It becomes networkStatus, and listeners
        // are notified if its type differs from the stored one.
        updateNetStatus(getNetworkStatus());
    }

    @Nullable
    public Integer getOverrideNetType() {
        NetworkUtil.NetworkStatus override = overrideStatus;
        return override == null ? null : override.type;
    }

    public void setOverrideStatus(@Nullable NetworkUtil.NetworkStatus status) {
        // Unlike setOverrideNetType, this only stores the override. It does not update
        // networkStatus or post a change message.
        overrideStatus = status;
    }

    public NetworkUtil.NetworkStatus getOverrideStatus() {
        return overrideStatus;
    }

    private void updateNetStatus(NetworkUtil.NetworkStatus statusToSet) {
        int oldValue = networkStatus.type;
        // The status is stored even when the type is unchanged, so a newer NetworkInfo still
        // replaces the old one.
        networkStatus = statusToSet;
        int newValue = statusToSet.type;
        if (newValue == oldValue) {
            return;
        }
        LOG.info(TAG, "[netStateChanged] from " + oldValue + " to " + newValue);
        // 防抖延迟发送
        int mesNum = messageSeq.incrementAndGet();
        if (firstConnect) {
            handler.sendEmptyMessage(mesNum);
        } else {
            handler.sendEmptyMessageDelayed(mesNum, DELAY_MS);
        }
    }

    /**
     * 获取当前网络对应的网络id，结果会被缓存
     *
     * @return 当前网络对应的网络id
     */
    public String getCachedId() {
        if (cachedId == null) {
            // The id is computed lazily and kept until the next dispatched network change clears
            // it.
            cachedId = NetworkIdHelper.getNetworkId();
        }
        return cachedId;
    }

    private void clearCachedId() {
        cachedId = null;
    }

    private void dispatchNetChange() {
        // This reads the status stored when the message is handled, not the status at the time it
        // was posted.
        int networkType = this.networkStatus.type;
        switch (networkType) {
            case STATE_DISCONNECTED:
                notifyDisconnected();
                break;
            case STATE_WIFI:
                notifyWifiConnected();
                break;
            case STATE_MOBILE_UNKNOWN:
            case STATE_MOBILE_2G:
            case STATE_MOBILE_3G:
            case STATE_MOBILE_4G:
            case STATE_MOBILE_5G:
                notifyMobileConnected();
                break;
            // STATE_UNKNOWN and STATE_UNAVAILABLE reach this branch, so listeners hear nothing for
            // them.
            default:
                LOG.info(TAG, "[deliverNetChangedEvent] error netState:" + networkType);
                break;
        }
    }

    public void addListener(NetworkChangeListener listener) {
        if (listener != null) {
            // The set ignores duplicates, and it allows listeners to be added or removed while a
            // notification loop is iterating.
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyDisconnected() {
        LOG.info(TAG, "DisConnect");
        for (NetworkChangeListener listener : listeners) {
            // Each listener's exception is caught and logged, so one failing listener does not
            // stop the rest.
            try {
                listener.onDisconnected();
            } catch (Exception e) {
                LOG.warn(TAG, e.getMessage());
            }
        }
    }

    private void notifyWifiConnected() {
        LOG.info(TAG, "[eventConnectWifi]");
        for (NetworkChangeListener listener : listeners) {
            try {
                listener.onWifiConnected();
            } catch (Exception e) {
                LOG.warn(TAG, e.getMessage());
            }
        }
    }

    private void notifyMobileConnected() {
        LOG.info(TAG, "[eventConnectMobileNet]");
        for (NetworkChangeListener listener : listeners) {
            try {
                listener.onMobileConnected();
            } catch (Exception e) {
                LOG.warn(TAG, e.getMessage());
            }
        }
    }

}
