/*
 * Records from a Bluetooth headset through the device SDK, using the recorder states inherited
 * from BaseKaraRecorder. init moves to state 2, starts RecordThread, which blocks while the state
 * is 2, and starts the SDK's auto-record at least 500 ms after the previous stop. The SDK callback
 * drops or queues each buffer depending on the state and on a skip window of delayMs milliseconds,
 * and start's notifyAll releases RecordThread. SabinSupport caches the device delay and checks for
 * a paired matching headset before initializing the SDK.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.SWSDKManager;
import com.sabinetek.swiss.provide.listeren.OnReadListener;
import com.sabinetek.swiss.provide.listeren.OnSwissListener;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo;
import com.tencent.karaoke.recordsdk.media.OnRecordListener;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Recorder fed by the Sabin device SDK's auto-record callback. The callback queues PCM buffers,
 * and RecordThread hands them to notifyRecord in arrival order until stop() clears running.
 */
public class SabinRecorder extends BaseKaraRecorder {
    /**
     * Also used as the SharedPreferences file name and key under which SabinSupport caches
     * delayMs.
     */
    public static String TAG = "SabinRecorder";
    /**
     * Gate checked by SabinSupport.initSabin and isSupported; while it is false, both return
     * false.
     */
    public static boolean enabled = false;

    private BaseKaraRecorder.BaseRecordThread recordThread;
    /**
     * Volatile because start and stop write it on caller threads while RecordThread's loop reads
     * it; clearing it ends that loop.
     */
    private volatile boolean running = false;
    /**
     * Time of the last buffer queued in state 4; in state 8 the callback keeps queuing only until
     * delayMs has passed since then.
     */
    private long lastRecordTimeMs;
    private LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    /**
     * Start of the current skip window; while skipping is set, buffers arriving less than delayMs
     * after it are dropped.
     */
    private long lastPlayStartMs = 0;
    /**
     * Static, so all instances share it; it stays 0 until SabinSupport.queryDelay sets it, and at
     * 0 the skip window is empty.
     */
    private static long delayMs;

    private boolean skipping = true;
    public static CountDownLatch initLatch;
    /**
     * While true, the callback drops every buffer; it starts true, and this class only sets it
     * false, in start and onPlayStart.
     */
    private boolean readEnabled = true;
    /**
     * Static so that init's 500 ms spacing also applies to a new instance created right after
     * another one stopped.
     */
    private static long lastStopTimeMs;

    /**
     * Split on '|' in isSupported; each non-empty entry is matched as a case-insensitive substring
     * of bonded device addresses.
     */
    public static String deviceAddressFilter =
            "12:FC:08:0|28:36:38:3";

    public static void setDeviceFilter(String deviceFilter) {
        deviceAddressFilter = deviceFilter;
    }

    public static void setEnabled(boolean enabled) {
        SabinRecorder.enabled = enabled;
    }

    public SabinRecorder(int chorusRole, String chorusId) {
        super(chorusRole, chorusId);
    }

    public SabinRecorder(int chorusRole, String chorusId, KaraScoreInfo chorusInfo, int decodeSampleRate) {
        super(chorusRole, chorusId, chorusInfo, decodeSampleRate);
    }

    @Override
    public void stop() {
        super.stop();
        // Repeated stops are no-ops: once the state is 16, the method returns before touching
        // running or the device.
        synchronized (mCurrentState) {
            if (mCurrentState.equalState(16)) {
                return;
            }
            mCurrentState.transfer(16);
        }

        // RecordThread sees this, leaves its loop and calls notifyStop; the stop time recorded
        // below feeds init's 500 ms spacing.
        running = false;
        Logger.info(TAG, "stop -> stopAutoRecord");
        SWDeviceManager.getInstance().stopAutoRecord();
        lastStopTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void start(OnRecordListener listener) {
        super.start(listener);
        synchronized (mCurrentState) {
            if (mCurrentState.equalState(4)) {
                Logger.warn(TAG, "current state has been 4");
                return;
            }

            if (!mCurrentState.equalState(2)) {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }

            mCurrentState.transfer(4);
            running = true;

            // Wakes RecordThread, which waits on mCurrentState while the state is 2.
            mCurrentState.notifyAll();
        }
        running = true;
        // Opens a skip window and lets the callback queue again, so buffers arriving within the
        // next delayMs ms are dropped.
        lastPlayStartMs = System.currentTimeMillis();
        skipping = true;
        readEnabled = false;
    }

    @Override
    public void onPlayStart(boolean seek, int playerPos) {
        Logger.info2(TAG, "onPlayStart begin.");
        try {
            // Queues a zero-filled buffer that goes to notifyRecord like device data and advances
            // mHasRecordLength by its length.
            dataQueue.put(new byte[16230]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Restarts the skip window from now, so device buffers in the next delayMs ms are dropped
        // before queuing resumes.
        lastPlayStartMs = System.currentTimeMillis();
        skipping = true;
        readEnabled = false;
    }

    @Override
    public void resume() {
        Logger.info2(TAG, "resume");
        super.resume();
        synchronized (mCurrentState) {
            // Being in state 4 already is a no-op; only state 8 may resume, and any other state
            // throws.
            if (mCurrentState.equalState(4)) {
                Logger.info2(TAG, "current state has been 4");
                return;
            }

            if (!mCurrentState.equalState(8)) {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }

            // The skip flags are left alone here. If the pause outlasted delayMs, each paused
            // callback moved lastPlayStartMs forward. Example: with delayMs 200 and the last
            // paused buffer at 990 ms, buffers after a resume at 1000 ms are dropped until about
            // 1190 ms.
            mCurrentState.transfer(4);
        }
    }

    @Override
    public void pause() {
        Logger.info2(TAG, "pause");
        super.pause();
        synchronized (mCurrentState) {
            if (mCurrentState.equalState(8)) {
                Logger.info2(TAG, "current state has been 8");
                return;
            }

            // Pausing is accepted only from states that equalState(4, 2) matches; being in state 8
            // already is a no-op.
            if (!mCurrentState.equalState(4, 2)) {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }

            mCurrentState.transfer(8);
        }
    }

    @Override
    public int init(ErrorListener _errListener) {
        super.init(_errListener);
        // State 2 must be set before the thread starts, since RecordThread's first loop waits only
        // while the state is 2.
        mCurrentState.transfer(2);
        recordThread = new RecordThread("Sabin-RecordThread-" + System.currentTimeMillis());
        recordThread.start();

        Logger.info(TAG, "init -> startAutoRecord");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: with lastStopTimeMs 10,000 and now 10,200, less than 500 ms has passed, so the
        // start is posted with a 300 ms delay and this thread waits up to 10 s for it.
        if (elapsedRealtime > lastStopTimeMs + 500) {
            startAutoRecord2();
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            mHandler.postDelayed(() -> startRecordAndSignal(latch), 500 - (elapsedRealtime - lastStopTimeMs));
            try {
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        // Returns 0 on every path, whether or not the device delivered data.
        return 0;
    }

    private void startRecordAndSignal(CountDownLatch latch) {
        startAutoRecord2();
        latch.countDown();
    }

    private void startAutoRecord2() {
        // Counted down by the first callback, so the wait below returns as soon as the device
        // delivers a buffer, or after 5 s.
        CountDownLatch cLatch = new CountDownLatch(1);
        SWDeviceManager.getInstance().startAutoRecord(new OnReadListener() {
            public void a(byte[] bytes, long time) {
                if (cLatch.getCount() > 0) {
                    cLatch.countDown();
                    Logger.info2(TAG, "SabinRecorder works");
                }

                // Buffers arriving in states other than 8 and 4 match neither branch and are
                // dropped.
                if (readEnabled) {
                    return;
                }
                if (mCurrentState.equalState(8)) {
                    // While paused, buffers are still queued until delayMs has passed since the
                    // last one queued in state 4. After that, each buffer is dropped and restarts
                    // the skip window for the coming resume.
                    if (System.currentTimeMillis() - lastRecordTimeMs > delayMs) {
                        skipping = true;
                        lastPlayStartMs = System.currentTimeMillis();
                        return;
                    }
                    try {
                        dataQueue.put(bytes);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (mCurrentState.equalState(4)) {
                    if (skipping) {
                        // Example: with delayMs 150 and lastPlayStartMs 1000, a buffer at 1100 ms
                        // is dropped, and one at 1160 ms clears skipping, is queued and sets
                        // lastRecordTimeMs.
                        if (System.currentTimeMillis() - lastPlayStartMs < delayMs) {
                            return;
                        } else {
                            skipping = false;
                            // The first buffer kept after the skip window: capture has started.
                            mHandler.removeMessages(3);
                            mHandler.sendEmptyMessage(3);
                            lastRecordTimeMs = System.currentTimeMillis();
                            try {
                                dataQueue.put(bytes);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        lastRecordTimeMs = System.currentTimeMillis();
                        skipping = false;
                        try {
                            dataQueue.put(bytes);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void a()                             {
                Logger.info(TAG, "onReadEnd.");
            }
        }, false, true);

        try {
            cLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDelay() {
        return 0;
    }

    /**
     * 录音线程
     */
    private class RecordThread extends BaseKaraRecorder.BaseRecordThread {
        private static final String THREAD_TAG = "NativeKaraRecorder_RecordThread";

        public RecordThread(String name) {
            super(name);
        }

        /**
         * Only the newest seek is performed and older queued ones are discarded; seeks to 1000
         * then 3000 yield one seek to 3000. This runs under mCurrentState, the lock the state
         * methods use.
         */
        private void applySeekRequest() {
            synchronized (mCurrentState) {
                if (!mSeekRequests.isEmpty()) {
                    SeekRequest seekRequest = mSeekRequests.removeLast();
                    mSeekRequests.clear();
                    mSyncPosition = 0;
                    performSeek(seekRequest);
                }
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            synchronized (mCurrentState) {
                // Blocks until the state leaves 2, which start's notifyAll signals; each wake
                // applies any seek queued meanwhile, and an interrupt just re-checks the state.
                while (mCurrentState.equalState(2)) {
                    applySeekRequest();
                    try {
                        mCurrentState.wait();
                    } catch (InterruptedException ignore) {
                        continue;
                    }
                }
            }

            //录音循环
            while (running) {
                byte[] buf = null;
                try {
                    // Only this thread takes from the queue, so take after a non-empty check does
                    // not block. When the queue is empty, seeks are applied and the loop polls
                    // every 20 ms so it notices running turning false.
                    if (dataQueue.isEmpty()) {
                        applySeekRequest();
                        sleep(20);
                    } else {
                        buf = dataQueue.take();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (buf == null) {
                    continue;
                }

                int bufLen = buf.length;
                if (bufLen > 0) {
                    // dataOffset is the byte count before this buffer: two 4096-byte buffers get
                    // offsets 0 and 4096, leaving mHasRecordLength at 8192.
                    int dataOffset = mHasRecordLength;
                    mHasRecordLength += bufLen;
                    notifyRecord(buf, bufLen, dataOffset);
                }

                //处理当前的seek请求
                applySeekRequest();
            }

            // Receives the total number of bytes passed to notifyRecord.
            notifyStop(mHasRecordLength);
        }
    }

    public static class SabinSupport {
        private static boolean initialized = false;

        public static void queryDelay(Activity activity, com.sabinetek.swiss.provide.listeren.OnDelayListener listener) {
            // Without a usable activity, the listener gets 0 and nothing is read or cached.
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onDelay(0);
                }
                return;
            }

            delayMs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(TAG, 0);
            // A positive cached value is used directly; otherwise the SDK measures the delay and
            // the result is stored, so later calls skip the measurement.
            if (delayMs <= 0) {
                SWDeviceManager.getInstance().obtainDelay(activity, new com.sabinetek.swiss.provide.listeren.OnDelayListener() {
                    public void onDelay(long delay) {
                        delayMs = delay;
                        activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                                .putLong(TAG, delayMs).apply();
                        if (listener != null) {
                            listener.onDelay(0);
                        }
                    }
                });
            } else if (listener != null) {
                listener.onDelay(delayMs);
            }
        }

        public static boolean initSabin(Application app) {
            if (!enabled) {
                return false;
            }

            // A fresh latch for each call; the device-state listener counts down whichever latch
            // initLatch holds when it fires.
            initLatch = new CountDownLatch(1);
            Logger.info2(TAG, "initSabinListener");
            // The SDK is initialized and the listener registered only until a connection has been
            // reported, so a failed attempt is repeated on the next call.
            if (!initialized) {
                SWSDKManager.init(app, "YOUR_SABIN_APP_KEY",
                        "YOUR_SABIN_APP_SECRET");
                SWDeviceManager.getInstance().setOnSwissListener(new OnSwissListener() {
                    public void a(String address, boolean connected) {
                        if (connected) {
                            initialized = true;
                        }
                        Logger.info2(TAG, "onDeviceState");
                        initLatch.countDown();
                    }

                    public void a() {
                    }
                });
            } else {
                initLatch.countDown();
            }

            try {
                // Waits up to 10 s; the result is whether a connected device was ever reported,
                // not whether the wait timed out.
                initLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, e.toString());
                return false;
            }

            return initialized;
        }

        public static boolean isSupported(Application app) {
            if (!enabled) {
                return false;
            }

            // 判断sdk中是否包含Sabin class。
            try {
                // Reflection check, so a build without the SDK classes returns false here.
                Class.forName("com.sabinetek.swiss.provide.SWSDKManager");
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, "isSabinSupported have no com.sabinetek.swiss.provide.SWSDKManager");
                return false;
            }

            // 判断当前是否有连接耳机设备。

            // 获取蓝牙适配器
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Logger.error(TAG, "isSabinSupported bluetoothAdapter is null");
                return false;
            }

            // 获取连接状态
            int state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            // Paired devices are compared with the filter only while a headset profile connection
            // exists; the first match returns the result of initSabin.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // 获取配对设备列表
                Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
                final String[] sabinDevices = deviceAddressFilter.split("\\|");

                // split never returns null; an empty filter gives one empty entry, which the
                // isEmpty check below skips.
                if (sabinDevices == null || sabinDevices.length == 0) {
                    return false;
                }
                if (bluetoothDevices.size() > 0) {
                    for (BluetoothDevice device : bluetoothDevices) {
                        String macAddress = device.getAddress().toLowerCase();

                        for (String filter : sabinDevices) {
                            if (!TextUtils.isEmpty(filter)
                                    && macAddress.contains(filter.toLowerCase())) {
                                Logger.info2(TAG, "sabin : " + filter);
                                return initSabin(app);
                            }
                        }
                    }
                }
            }

            return false;
        }
    }
}
