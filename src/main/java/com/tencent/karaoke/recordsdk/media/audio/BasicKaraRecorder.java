/*
 * Captures microphone PCM with AudioRecord on a dedicated high-priority thread and passes it to
 * record listeners, lining the captured audio up with playback using measured recorder start-up
 * and first-read latencies. init() builds the recorder, on most devices runs a start/read/stop
 * warm-up to measure costs, and then starts the thread. start, pause, resume and stop only change
 * the shared mCurrentState under its lock; the thread checks that state on each pass to start,
 * read, pause or release. The latency averages are static, so every instance shares them, and they
 * are saved in SharedPreferences so later sessions begin from learned values. onPlayStart turns
 * the combined record and play delay into a number of reads to drop before data is delivered.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import com.tencent.component.utils.LogUtil;
import com.tencent.karaoke.recordsdk.a.AppContextHolder;
import com.tencent.karaoke.recordsdk.b.DeviceInfo;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo;
import com.tencent.karaoke.recordsdk.media.OnRecordListener;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;
import com.tencent.karaoke.recordsdk.util.MicrophoneChecker;

/**
 * 基于AudioRecord的录音器，在录音的基础上添加了获取录音时延的逻辑和补充数据的逻辑。
 */
public class BasicKaraRecorder extends BaseKaraRecorder {
    private static final String TAG = "BasicKaraRecorder";

    public BasicKaraRecorder(int role, String tempFileName) {
        super(role, tempFileName);
    }

    public BasicKaraRecorder(int role, String fileName, KaraScoreInfo scoreInfo, int startPosition) {
        super(role, fileName, scoreInfo, startPosition);
        LogUtil.i(TAG, "startPosition = " + startPosition);
    }

    // ===================侦测录音启动延时部分 START===================
    private static final String PREFS_NAME = "karaoke_record_delay";
    /**
     * SharedPreferences keys for the running averages and minimums of AudioRecord.startRecording()
     * time and first read() time, in milliseconds.
     */
    private static final String KEY_START_RECORD_COST = "start_record_cost";
    private static final String KEY_START_RECORD_MIN_COST = "start_record_min_cost";
    private static final String KEY_FIRST_READ_COST = "first_read_cost";
    private static final String KEY_FIRST_READ_MIN_COST = "first_read_min_cost";

    /**
     * Fallback for every stored cost. It also marks an average that has not yet learned a real
     * value, because an average at or above 150 is replaced by the next accepted sample instead of
     * being blended.
     */
    private static final int DEFAULT_COST = 150;
    /**
     * Static, so all recorder instances share one set of learned latencies. They stay at
     * Integer.MAX_VALUE until init() loads them from preferences.
     */
    private static int startRecordCost = Integer.MAX_VALUE;
    private static int startRecordMinCost = Integer.MAX_VALUE;
    private static int firstReadCost = Integer.MAX_VALUE;
    private static int firstReadMinCost = Integer.MAX_VALUE;
    // ===================侦测录音启动延时部分 END=====================
    private int delay = 0; // 录音启动与首次读取产生的延时

    /**
     * Set by the record thread each time AudioRecord actually enters the recording state;
     * recordStartIndex is reset to 0 at the same moment.
     */
    private boolean recordStarted = false;
    private int recordStartIndex = 0;

    /**
     * When true, a recorder that has just been stopped is read up to five more times in 2048-byte
     * chunks.
     */
    private boolean readAfterStop = true;

    private int minBufferSize = 0; // 最小采集缓存
    private double capacity; // 最小采集所需时间

    // ===================音频采集部分 START===========================
    private AudioRecord audioRecord;
    /**
     * Created at the end of a successful init(); stop() joins it and then drops the reference.
     */
    private SimpleRecordThread recordThread;
    /**
     * Sized to twice minBufferSize (at least 16384 bytes), so a 4096-byte read plus its in-place
     * stereo duplication fits.
     */
    private byte[] buffer;

    /**
     * Filled only by checkAudioEffects and released when the record thread exits.
     */
    NoiseSuppressor noiseSuppressor = null;

    AutomaticGainControl gainControl = null;

    // ===================音频采集部分 END=============================

    @Override
    @SuppressLint("NewApi")
    public int init(ErrorListener errListener) {
        // Returns 0 on success or a negative code. On every failure path the state is moved to 0
        // and any AudioRecord created here is released and set to null.
        LogUtil.i(TAG, "init");
        int ret = super.init(errListener);
        if (ret != 0) {
            return ret;
        }
        // 44100 Hz, mono input channel mask, 16-bit PCM, as AudioRecord defines these constants.
        minBufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
        LogUtil.i(TAG, minBufferSize + " vs. 8192");
        // Floor of 8192 bytes. The later ignore count and the buffer size both scale with this
        // value.
        if (minBufferSize < 8192) {
            minBufferSize = 8192;
        }

        // Time in milliseconds that one minimum buffer holds. The first read's cost above this is
        // added to delay.
        capacity = AudioUtils.byteSizeToTimeMillis(minBufferSize, 44100, 1, 2);

        try {
            // Source 1 is the microphone source in AudioRecord's constants. Both argument errors
            // and a missing record permission map to the same code.
            audioRecord = new AudioRecord(1, 44100, 16, 2, minBufferSize);
        } catch (IllegalArgumentException e) {
            LogUtil.printException(TAG, e);
            mCurrentState.transfer(0);
            return -3001;
        } catch (SecurityException e) {
            LogUtil.printException(TAG, e);
            mCurrentState.transfer(0);
            return -3001;
        }

        // Twice the minimum buffer leaves room for the mono-to-stereo expansion done in place
        // after each read.
        buffer = new byte[minBufferSize * 2];

        // The constructor can return an object that failed to initialise without throwing, so the
        // state must be checked before it is used.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e(TAG, "AudioRecord is not STATE_INITIALIZED");
            mCurrentState.transfer(0);

            audioRecord.release();
            audioRecord = null;
            return -3003;
        }

        // Loads the shared costs; any key not yet stored reads as 150.
        if(AppContextHolder.getContext() != null) {
            SharedPreferences appPreferences = AppContextHolder.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            startRecordCost = appPreferences.getInt(KEY_START_RECORD_COST, DEFAULT_COST);
            startRecordMinCost = appPreferences.getInt(KEY_START_RECORD_MIN_COST, DEFAULT_COST);

            firstReadCost = appPreferences.getInt(KEY_FIRST_READ_COST, DEFAULT_COST);
            firstReadMinCost = appPreferences.getInt(KEY_FIRST_READ_MIN_COST, DEFAULT_COST);
        }
        // Vivo devices, and Oppo devices below Android M, skip the warm-up start/read/stop, so no
        // costs are measured here for them.
        boolean vivoFlag = DeviceInfo.isVivo();
        boolean oppoFlag = DeviceInfo.isOppo() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
        if (!vivoFlag && !oppoFlag) {
            // Warm-up: start recording, time the call, time one read, and stop again, so the
            // record thread starts from learned averages.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                try {
                    long currentTime = SystemClock.elapsedRealtime();
                    // 开启录音
                    audioRecord.startRecording();
                    long cost = (SystemClock.elapsedRealtime() - currentTime);
                    LogUtil.i(TAG, "init -> startRecording cost:" + cost);
                    // startRecording() can return without error yet leave the recorder stopped.
                    // The microphone check picks between two error codes.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                        LogUtil.e(TAG, "init -> startRecording failed");
                        mCurrentState.transfer(0);
                        audioRecord.release();
                        audioRecord = null;
                        if (MicrophoneChecker.isMicrophoneUnavailable()) {
                            return -3020;
                        } else {
                            return -3011;
                        }
                    }
                    LogUtil.i(TAG, "init -> AudioRecord.startRecording, " + cost + ", " +
                            mCurrentState + ", min cost : " + startRecordCost);
                    // Samples of five times the stored average or more are ignored as outliers.
                    if (cost < startRecordCost * 5) {
                        // The average is replaced outright rather than blended. For example, a
                        // stored 150 with a new cost of 30 becomes 30, while a stored 40 with a
                        // new 30 stays 40, because 40 is neither at the default nor more than 300.
                        SharedPreferences appPreferences = AppContextHolder.getContext()
                                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        // 多种情况计算录音启动延时
                        if (startRecordCost >= DEFAULT_COST || startRecordCost > cost * 10) {
                            LogUtil.i(TAG, "init -> update start cost:" + cost);
                            startRecordCost = (int) cost;
                            appPreferences.edit().putInt(KEY_START_RECORD_COST, startRecordCost)
                                    .apply();
                        }
                        // The minimum only moves down and is kept separately, because the delay
                        // formulas below prefer it on some devices.
                        if (startRecordMinCost > cost) {
                            startRecordMinCost = (int) cost;
                            AppContextHolder.getContext()
                                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .edit()
                                    .putInt(KEY_START_RECORD_MIN_COST, startRecordMinCost)
                                    .apply();
                        }
                    }
                    // Reuses cost as a start timestamp to time one blocking 4096-byte read
                    // straight after startRecording().
                    cost = SystemClock.elapsedRealtime();
                    audioRecord.read(buffer, 0, 4096); // 第一次读取数据，为了获取延时
                    cost = (SystemClock.elapsedRealtime() - cost);

                    LogUtil.i(TAG, "init -> cost:" + cost + ", mFirstReadCost:" + firstReadCost);
                    // Moving average weighting the new sample 1/5, with rounding. For example, an
                    // average of 100 and a read of 60 gives (400+60)/5+0.5 = 92.5, stored as 92.
                    // Special models are not averaged here.
                    if (!DeviceInfo.isSpecialModel() && cost < firstReadCost * 5) {
                        firstReadCost = (int)((firstReadCost * 4 + cost) / 5F + 0.5F);
                        SharedPreferences appPreferences = AppContextHolder.getContext()
                                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        appPreferences.edit().putInt(KEY_FIRST_READ_COST, firstReadCost).apply();
                        if (cost < firstReadMinCost) {
                            firstReadMinCost = (int)cost;
                            appPreferences.edit()
                                    .putInt(KEY_FIRST_READ_MIN_COST, firstReadMinCost).apply();
                        }
                    }
                } catch (SecurityException e) {
                    // A SecurityException from startRecording() is reported as its own code, and
                    // the recorder is torn down like the other failures.
                    LogUtil.w(TAG, "AudioRecord.startRecording failed", e);
                    mCurrentState.transfer(0);
                    audioRecord.release();
                    audioRecord = null;
                    return -3012;
                }
            }

            // Leaves the recorder stopped after the warm-up, so the record thread sees
            // RECORDSTATE_STOPPED and starts it again when state 4 is reached.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                // Drains data already captured: at most five 2048-byte reads, stopping at the
                // first short read.
                if (readAfterStop) {
                    int count = 0;
                    for (int i = 0; i < 5; i++) {
                        int result = audioRecord.read(buffer, 0, 2048);
                        count++;
                        if (result < 2048) {
                            break;
                        }
                    }
                    LogUtil.i(TAG, "read after audio record stop:" + count);
                }
            }
        }
        // Placeholder number of reads to drop before delivery, in units that step by 2 per read.
        // With an 8192-byte buffer it is 8192/4096+2 = 4. onPlayStart replaces it.
        mRecordTotalDelayCount = minBufferSize / 4096 + 2;
        // State 2 must be set before the thread starts, because the thread's first pass parks in
        // the state-2 wait.
        mCurrentState.transfer(2);

        // The wall-clock suffix only makes the thread name unique per init().
        recordThread = new SimpleRecordThread("KaraRecorder.RecordThread" + "-" +
                System.currentTimeMillis());
        recordThread.start();

        return 0;
    }

    @Override
    // 录音状态设置为可以录音
    public void start(OnRecordListener recListener) {
        // Moves state 2 to 4, which makes the record thread start capturing. Calling it again in
        // state 4 only logs a warning.
        LogUtil.i(TAG, "start");
        super.start(recListener);

        // Uses the same monitor the record thread holds while it handles seeks and waits in state
        // 2 or 8.
        synchronized (mCurrentState) {
            if (mCurrentState.equalState(4)) {
                LogUtil.w(TAG, "current state has been 4");
                return;
            }

            // Any state other than 2 or 4, for example after stop() or a failure, throws.
            if (!mCurrentState.equalState(2)) {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }

            mCurrentState.transfer(4);
        }
    }

    @Override
    // 录音状态设置为暂停
    public void pause() {
        // States 4 and 2 both move to 8. Calls in state 0 or 8 are ignored, and any other state
        // throws.
        LogUtil.i(TAG, "pause");
        super.pause();

        synchronized (mCurrentState) {
            if (mCurrentState.equalState(0)) {
                LogUtil.i(TAG, "current state has been 0");
                return;
            }

            if (mCurrentState.equalState(8)) {
                LogUtil.i(TAG, "current state has been 8");
                return;
            }

            // In state 8 the record thread optionally flushes extra reads, stops AudioRecord,
            // drains it, and then waits.
            if (mCurrentState.equalState(4, 2)) {
                mCurrentState.transfer(8);
            } else {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }
        }
    }

    @Override
    // 暂停后恢复录音
    public void resume() {
        // The reverse of pause: only state 8 moves back to 4, states 0 and 4 are ignored, and
        // anything else throws.
        LogUtil.i(TAG, "resume, delegate to start");
        super.resume();

        synchronized (mCurrentState) {
            if (mCurrentState.equalState(0)) {
                LogUtil.i(TAG, "current state has been 0");
                return;
            }

            if (mCurrentState.equalState(4)) {
                LogUtil.w(TAG, "current state has been 4");
                return;
            }

            // Back in state 4, the thread finds AudioRecord stopped and restarts it, so the start
            // cost is measured again.
            if (mCurrentState.equalState(8)) {
                mCurrentState.transfer(4);
            } else {
                throw new IllegalStateException("current status is: " + mCurrentState);
            }
        }
    }

    @Override
    // 录音状态设置为停止
    public void stop() {
        // Moves to state 16 from any state and waits up to 4000 ms for the record thread to
        // release everything.
        LogUtil.i(TAG, "stop");
        super.stop();

        // Returns early when already stopping, so a second call does not join or report again.
        synchronized (mCurrentState) {
            if (mCurrentState.equalState(16)) {
                LogUtil.i(TAG, "current state has been 16");
                return;
            }

            mCurrentState.transfer(16);
        }

        // When stop() runs on the record thread itself, the join is skipped, because the thread
        // would just block itself for the whole timeout.
        if (recordThread != null && !recordThread.equals(Thread.currentThread())) {
            long time = System.currentTimeMillis();
            try {
                LogUtil.i(TAG, "stop -> begin wait");
                // After a normal exit the thread has set audioRecord to null. If it is still set
                // once the wait ends, the thread did not finish in time.
                recordThread.join(4000);
                LogUtil.i(TAG, "stop -> end wait," + "cost:" + (System.currentTimeMillis() - time));
            } catch (InterruptedException e) {
                LogUtil.printException(TAG, e);
                LogUtil.w(TAG, "end wait because of exception ," + "cost:" + (System.currentTimeMillis()
                        - time));
            } finally {
                try {
                    // The check is in finally, so it also runs when the wait is interrupted, and
                    // listener failures are only logged.
                    if (audioRecord != null) {
                        if (mErrListener != null) {
                            mErrListener.onError(-3030);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printException(TAG, e);
                }
            }
            // Cleared even when the join timed out, so a later stop() does not wait again.
            recordThread = null;
        }
    }

    @Override
    public int getDelay() {
        // Milliseconds set by the record thread: the first startRecording() cost plus any
        // first-read time beyond capacity. Seeks and the waiting-for-play path reset it to 0.
        return delay;
    }

    @Override
    public void onPlayStart(boolean startTaskOk, int delay) {
        // Recomputes how many reads to drop so captured audio lines up with playback. A failed
        // start disables dropping.
        LogUtil.i(TAG, "onPlayStart begin.");
        super.onPlayStart(startTaskOk, delay);

        if (startTaskOk) {
            // Duration of one 4096-byte read, the unit in which the delay is counted.
            double interval = AudioUtils.byteSizeToTimeMillis(4096, 44100, 1, 2);
            int totalDelay = mRecordDelay + mPlayDelay;
            // Counts half-read units because the ignore counter grows by 2 per read. For example,
            // a total delay of 100 ms and an interval of 50 ms give 100/50*2+0.5 = 4.5, stored as
            // 4, which means two dropped reads starting from 0.
            mRecordTotalDelayCount = (int) (totalDelay / interval * 2 + 0.5);
            LogUtil.i(TAG, "onPlayStart -> mPlayStartTime:" + mPlayStartTime + ", totalDelay:"
                    + totalDelay
                    + ", mLastRecordIgnoreTime:" + mLastRecordIgnoreTime
                    + ", mRecordTotalDelayCount:" + mRecordTotalDelayCount);
            // If the last dropped read happened more than 23 ms before playback started, the
            // counter starts at -1, so with a target of 4 it goes -1, 1, 3, 5 and three reads are
            // dropped instead of two.
            if (mLastRecordIgnoreTime > 0 && mPlayStartTime - mLastRecordIgnoreTime > 23) {
                mRecordIgnoreCount = -1;
            } else {
                mRecordIgnoreCount = 0;
            }
        } else {
            // Integer.MAX_VALUE is always at least the target, so every read is delivered at once.
            mRecordIgnoreCount = Integer.MAX_VALUE;
        }
    }

    private void checkAudioEffects(AudioRecord recorder) {
        // Attaches the platform noise suppressor and automatic gain control to the recorder's
        // audio session, where the device offers them, and enables both.
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        int audiosession = recorder.getAudioSessionId();
        // Each effect is created only if the platform reports it available. The handles are kept
        // so the record thread can release them on exit.
        if (NoiseSuppressor.isAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(audiosession);
            noiseSuppressor.setEnabled(true);
        } else {
            LogUtil.i(TAG, "checkThingsForRecorder -> NoiseSuppressor not available");
        }

        if (AutomaticGainControl.isAvailable()) {
            gainControl = AutomaticGainControl.create(audiosession);
            gainControl.setEnabled(true);
        } else {
            LogUtil.i(TAG, "checkThingsForRecorder -> AutomaticGainControl not available");
        }
    }
    // ===========================音频采集线程 START =========================
    /**
     * 录音线程
     */
    private class SimpleRecordThread extends BaseRecordThread {
        private static final String TAG = "SimpleKaraRecorder.SimpleRecordThread";
        /**
         * Held only around startRecording() in the record loop, so the timing covers that call
         * alone.
         */
        private final Object recordLock = new Object();

        public SimpleRecordThread(String tag) {
            super(tag);
        }

        private void seekIfRequested() {
            // Only the most recent seek request is performed and older ones are dropped. The sync
            // position and delay restart from 0 because the earlier timing no longer applies. Java
            // monitors are reentrant, so callers that already hold mCurrentState can call this.
            synchronized (mCurrentState) {
                if (!mSeekRequests.isEmpty()) {
                    SeekRequest seekRequest = mSeekRequests.removeLast();
                    mSeekRequests.clear();
                    mSyncPosition = 0;
                    performSeek(seekRequest);
                    delay = 0;
                }
            }
        }

        @Override
        public void run() {
            LogUtil.i(TAG, getName() + " begin");
            // Audio priority reduces scheduling gaps that would lengthen the measured read times.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // hasStarted selects between two error codes when a later start fails. firstRead gates
            // delay measurement to the first read after each start.
            boolean hasStarted = false;
            boolean firstRead = false;

            while (true) {
                // The state checks run in order 2, 4, 8, then 16/0 on each pass, so one pass can
                // move through several states.
                if (mCurrentState.equalState(2)) {
                    // 初始化状态
                    synchronized (mCurrentState) {
                        seekIfRequested();
                        mCurrentState.waitWhileIn(new int[]{2});
                    }
                }

                // Each pass in state 4 starts the recorder if needed, reads one 4096-byte chunk,
                // and delivers, drops or pads it.
                if (mCurrentState.equalState(4)) {
                    // 开始录音状态
                    long audioRecordCost = 0;
                    seekIfRequested();

                    // The recorder is stopped on the first entry after init and after every pause,
                    // so the start cost is measured each time.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                        try {
                            synchronized (recordLock) {
                                long cost = SystemClock.elapsedRealtime();
                                // 开启录音
                                audioRecord.startRecording();
                                audioRecordCost = SystemClock.elapsedRealtime() - cost;
                            }
                        } catch (SecurityException e) {
                            LogUtil.w(TAG, "AudioRecord.startRecording failed", e);
                            mErrListener.onError(-3013);
                            mCurrentState.transfer(0);
                            continue;
                        }

                        LogUtil.i(TAG, "run -> AudioRecord.startRecording, " + audioRecordCost + ", " +
                                mCurrentState + ", average cost : " + startRecordCost + ", min cost"
                                + ":" + startRecordMinCost);
                        // Samples of eight times the average or more are skipped. Accepted samples
                        // are capped at 150, reset an average that is still at the default or
                        // eight times too large, and are then blended at 1/20.
                        if(audioRecordCost < startRecordCost*8) {
                            if(audioRecordCost >= DEFAULT_COST) {
                                audioRecordCost = DEFAULT_COST;
                            }
                            if(startRecordCost >= DEFAULT_COST || startRecordCost > audioRecordCost*8) {
                                startRecordCost = (int)audioRecordCost;
                            }
                            // Example: an average of 40 and a sample of 20 gives (760+20)/20+0.5 =
                            // 39.5, stored as 39. An average of 150 and a sample of 40 is first
                            // reset to 40, and then (760+40)/20+0.5 gives 40.
                            startRecordCost = (int)((startRecordCost*19+audioRecordCost)/20F+0.5F);
                            AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .edit().putInt(KEY_START_RECORD_COST, startRecordCost).apply();
                            if (startRecordMinCost > audioRecordCost) {
                                startRecordMinCost = (int)audioRecordCost;
                                AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                        .edit().putInt(KEY_START_RECORD_MIN_COST, startRecordMinCost).apply();
                            }
                        }
                        // An average above 500 is replaced with 10 before the delay formulas use
                        // it.
                        if(startRecordCost > 500) startRecordCost = 10;

                        // If stop() or a failure came in during the start, the loop restarts and
                        // reaches the 16/0 cleanup block on its next pass.
                        if (mCurrentState.equalState(16, 0)) {
                            LogUtil.d(TAG, "run -> start recording, but stop sing");
                            continue;
                        } else {
                            // Any pending message 3 is removed first, so only one is queued.
                            mHandler.removeMessages(3);
                            mHandler.sendEmptyMessage(3);

                            // Code -3010 is used when recording had already started once on this
                            // thread, for example on resume, and -3014 on the first start. Both
                            // apply only when the microphone check passes.
                            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                                LogUtil.e(TAG, "startRecording failed");
                                if (MicrophoneChecker.isMicrophoneUnavailable()) {
                                    mErrListener.onError(-3020);
                                } else {
                                    if (hasStarted) {
                                        mErrListener.onError(-3010);
                                    } else {
                                        mErrListener.onError(-3014);
                                    }
                                }
                                mCurrentState.transfer(0);
                                continue;
                            }
                            recordStarted = true;
                            recordStartIndex = 0;
                            hasStarted = true;
                            // Only the first start of a session reports the raw start cost. On
                            // Vivo devices the listener is kept, so it receives mRecordDelay after
                            // the first read instead.
                            if (!firstRead) {
                                delay = (int) audioRecordCost;
                                if (mOnDelayListener != null) {
                                    LogUtil.i(TAG, "AudioRecord startRecording, delay: " + delay);
                                    if (!DeviceInfo.isVivo()) {
                                        mOnDelayListener.onDelay(delay);
                                        mOnDelayListener = null;
                                    }
                                }
                            }
                        }
                    }

                    // Converts a pending wall-clock sync target into a byte offset from now.
                    // Because of where the cast sits, the millisecond difference is truncated to a
                    // multiple of 10, so 1237 becomes 1230 and -1237 becomes -1230.
                    if (mSyncTimeMillis > 0) {
                        int syncTimeFromStart = (int) (mSyncTimeMillis - System.currentTimeMillis()) / 10 * 10;
                        mSyncPosition = AudioUtils.timeMillisToByteSize(syncTimeFromStart);
                        mSyncTimeMillis = 0;
                        LogUtil.i(TAG, "SyncPosition: " + mSyncPosition + " based on " + syncTimeFromStart);
                    }

                    // Start time of this read. The first read's cost feeds the latency estimates,
                    // and the time is logged when a read is dropped.
                    long readStart = SystemClock.elapsedRealtime();
                    int count = audioRecord.read(buffer, 0, 4096);

                    // The first read after each start measures how long the recorder takes to
                    // deliver data.
                    if (!firstRead) {
                        long cost = SystemClock.elapsedRealtime() - readStart;
                        // A read that took longer than one minimum buffer's worth of audio adds
                        // the excess to delay.
                        if (cost > capacity) {
                            delay = (int) (delay + cost - capacity);
                        }
                        // Same 1/5 average as in init(), but a read shorter than 1.5 intervals is
                        // taken to be already buffered and is replaced by the current average. An
                        // average of 500 or more is reset to the sample first.
                        if(cost < firstReadCost * 5) {
                            if(cost < AudioUtils.byteSizeToTimeMillis(4096, 44100, 1, 2) * 1.5) {
                                cost = firstReadCost;   //读数据时间太短，用firstReadCost代替
                            }
                            if (firstReadCost >= 500) {
                                LogUtil.i(TAG, "run -> mFirstReadCost:" + firstReadCost + ", current cost:" + cost);
                                firstReadCost = (int) cost;
                            }
                            firstReadCost = (int) ((firstReadCost * 4 + cost) / 5.0F + 0.5F);
                            SharedPreferences appPreferences = AppContextHolder.getContext()
                                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            appPreferences.edit().putInt(KEY_FIRST_READ_COST, firstReadCost).apply();
                            // The minimum is updated from the adjusted cost, so a substituted
                            // short read cannot lower it.
                            if (cost < firstReadMinCost) {
                                firstReadMinCost = (int)cost;
                                appPreferences.edit()
                                        .putInt(KEY_FIRST_READ_MIN_COST, firstReadMinCost).apply();
                            }
                        }

                        // Playback has not started yet, so mRecordDelay is estimated from start
                        // cost plus first-read cost, minus the one interval that the read itself
                        // spans.
                        if (mIsWaitingForPlayStart) {
                            LogUtil.i(TAG, "run -> cost:" + cost + ", mFirstReadCost:" + firstReadCost +
                                    ", mFirstReadMinCost: " + firstReadMinCost
                                    + ", mStartRecordingCost:" + startRecordCost
                                    + ", mStartRecordingMinCost:" + startRecordMinCost);
                            delay = 0;
                            double interval = AudioUtils.byteSizeToTimeMillis(4096, 44100, 1, 2);
                            // On Oppo, an average more than ten times the minimum is halved toward
                            // it. For example, min 10 and average 150 give 80 before the formula
                            // is applied.
                            if (DeviceInfo.isOppo()) {
                                if (startRecordCost > startRecordMinCost * 10) {
                                    startRecordCost = (startRecordMinCost + startRecordCost) / 2;
                                }
                                mRecordDelay = (int) (startRecordCost + firstReadCost - interval);
                            } else {
                                // Vivo and special models use both minimums when the read minimum
                                // is below its average. Otherwise, a first read faster than the
                                // average is used directly.
                                if(firstReadMinCost < firstReadCost
                                        && (DeviceInfo.isVivo() || DeviceInfo.isSpecialModel())) {
                                    mRecordDelay = (int) (startRecordMinCost + firstReadMinCost - interval);
                                } else if(cost < firstReadCost){
                                    mRecordDelay = (int) (startRecordMinCost + cost - interval);
                                } else {
                                    mRecordDelay = (int) (startRecordMinCost + firstReadCost - interval);
                                }
                            }

                            // Floor: an estimate under one interval becomes 1.5 intervals.
                            if (mRecordDelay < interval) {
                                mRecordDelay = (int) (interval * 1.5);
                            }

                            // For example, 260 ms on such a device with a read minimum of 40
                            // becomes 240.
                            if ((DeviceInfo.isVivo() || DeviceInfo.isSpecialModel())
                                    && mRecordDelay > 220) {
                                mRecordDelay -= firstReadMinCost/2;
                            }
                        } else {
                            // Playback had already started, so only the averaged read cost is
                            // used, and values above 400 fall back to 150.
                            LogUtil.i(TAG, "AudioRecord first read, after play : " +
                                    (SystemClock.elapsedRealtime() - mPlayStartTime));
                            double interval = AudioUtils.byteSizeToTimeMillis(4096, 44100, 1, 2);
                            mRecordDelay = (int) (firstReadCost - interval);
                            if (mRecordDelay > 400) {
                                LogUtil.w(TAG, "run -> startCost:" + audioRecordCost + ", read cost:" + cost);
                                mRecordDelay = 150;
                            }
                        }
                        LogUtil.i(TAG, "AudioRecord read, delay: "+mRecordDelay+", cost ="+cost+", capacity = "+capacity);
                        firstRead = true;
                    }

                    // Delivers the first computed record delay once; after that the listener is
                    // cleared.
                    if (mOnDelayListener != null) {
                        mOnDelayListener.onDelay(mRecordDelay);
                        mOnDelayListener = null;
                    }

                    // Both named error codes are negative, so count <= 0 alone catches them. A
                    // failed read moves to state 0, and the next pass releases everything.
                    if (count == AudioRecord.ERROR_BAD_VALUE ||
                            count == AudioRecord.ERROR_INVALID_OPERATION || count <= 0) {
                        LogUtil.e(TAG, "AudioRecord read return count = " + count);
                        mErrListener.onError(-3007);
                        mCurrentState.transfer(0);
                        continue;
                    }

                    // 扩展一下，变成2个声道的buffer
                    count = MonoStereoConverter.duplicateStereoFramesInPlace(buffer, count);

                    // count now holds the length returned by the stereo duplication. A silent
                    // buffer is only logged and is still processed.
                    if (!AudioLevelUtils.hasNonZeroSamples(buffer, count)) {
                        LogUtil.w(TAG, "AudioRecord read -> buffer is mute");
                    }

                    // While playback has not started, reads are only timestamped and dropped.
                    if (!mIsWaitingForPlayStart) {
                        // Once the counter reaches the target, each read goes to listeners at the
                        // running byte offset taken before the length is advanced.
                        if (mRecordIgnoreCount >= mRecordTotalDelayCount) {
                            int length = mHasRecordLength;
                            mHasRecordLength += count;
                            notifyRecord(buffer, count, length);
                        } else {
                            // This timestamp is what onPlayStart compares with the playback start
                            // time.
                            mLastRecordIgnoreTime = SystemClock.elapsedRealtime();
                            LogUtil.i(TAG, "ignore record : " + mRecordIgnoreCount + ", count:"
                                    + count + ", " + mLastRecordIgnoreTime + ", startRead:" + readStart);
                            mRecordIgnoreCount += 2;

                            // On the read where the counter reaches the target, the time since
                            // playback started is compared with the expected total delay, and the
                            // start is adjusted by the amount of lateness.
                            if (mRecordIgnoreCount >= mRecordTotalDelayCount) {
                                long playTimeDiff = mLastRecordIgnoreTime - mPlayStartTime
                                        ;
                                int playTotalTime = mRecordDelay + mPlayDelay;
                                int length = mHasRecordLength;
                                // Example with a total delay of 200 ms: a gap under 200 steps the
                                // counter back so one more read is dropped; over 250 adds 2048
                                // silent bytes plus this read; 237 to 250 writes this read; 219 to
                                // 236 writes its last 4096 bytes; 206 to 218 writes its last 2048;
                                // 200 to 205 writes nothing.
                                if (playTimeDiff < playTotalTime) {
                                    // 过小，也不应该录
                                    mRecordIgnoreCount -= 2;
                                } else if (playTimeDiff > playTotalTime + 50) {
                                    // 过大，插补静音
                                    LogUtil.i(TAG,
                                            "run -> insert compensate and record buffer of "
                                                    + count);
                                    // Silence is written first, so the following read starts 2048
                                    // bytes later in the output.
                                    mHasRecordLength += 2048;
                                    notifyRecord(new byte[2048], 2048, length);
                                    length = mHasRecordLength;
                                    mHasRecordLength += count;
                                    notifyRecord(buffer, count, length);
                                } else if (playTimeDiff > playTotalTime + 36) {
                                    LogUtil.i(TAG, "run -> insert record buffer of " + count);
                                    mHasRecordLength += count;
                                    notifyRecord(buffer, count, length);
                                } else if (playTimeDiff > playTotalTime + 18) {
                                    LogUtil.i(TAG, "run -> insert compensate buffer of 4096");
                                    // Between 18 and 36 ms late, this read is not written. 4096
                                    // bytes (about 23.2 ms) are copied from the end of the current
                                    // read instead.
                                    byte[] buffer = new byte[4096];
                                    // Math.max keeps the source index at 0 or more when the read
                                    // was shorter than the copy.
                                    System.arraycopy(BasicKaraRecorder.this.buffer, Math.max(0, count - buffer.length),
                                            buffer, 0, buffer.length);
                                    mHasRecordLength += buffer.length;
                                    notifyRecord(buffer, buffer.length, length);
                                } else if (playTimeDiff > playTotalTime + 5) {
                                    LogUtil.i(TAG, "run -> insert compensate buffer of 2048");
                                    byte[] buffer = new byte[2048];
                                    System.arraycopy(BasicKaraRecorder.this.buffer, Math.max(0, count - buffer.length),
                                            buffer, 0, buffer.length);
                                    mHasRecordLength += buffer.length;
                                    notifyRecord(buffer, buffer.length, length);
                                }
                            }
                            // Called after every dropped read, whichever branch was taken.
                            tryResetRecordStaticsParams();
                        }
                    } else {
                        // Keeps the timestamp current, so onPlayStart can tell how long ago the
                        // last dropped read was.
                        mLastRecordIgnoreTime = SystemClock.elapsedRealtime();
                    }
                }

                // The recorder is stopped only if it is actually running; either way the thread
                // then handles seeks and waits until the state leaves 8.
                if (mCurrentState.equalState(8)) {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        LogUtil.i(TAG, "AudioRecord.stop, " + mCurrentState);

                        // Before stopping, about half the ignore target's worth of extra reads is
                        // delivered, because i steps by 2. For example, a target of 4 gives two
                        // more 4096-byte reads.
                        if (mIsNeedIgnore && !mIsWaitingForPlayStart) {
                            int i = 0;
                            while (i < mRecordTotalDelayCount) {
                                int count = audioRecord.read(BasicKaraRecorder.this.buffer, 0, 4096);
                                if (count == AudioRecord.ERROR_BAD_VALUE ||
                                        count == AudioRecord.ERROR_INVALID_OPERATION || count <= 0) {
                                    LogUtil.e(TAG, "AudioRecord read return count = " + count);
                                    break;
                                }

                                count = MonoStereoConverter.duplicateStereoFramesInPlace(buffer, count);
                                int length = mHasRecordLength;
                                mHasRecordLength += count;
                                notifyRecord(buffer, count, length);
                                i += 2;
                            }
                        } else {
                            LogUtil.i(TAG, "is waiting for play start");
                        }
                        // The stop happens after the flush, so those reads still return captured
                        // audio.
                        audioRecord.stop();

                        // Unlike the init drain, this loop does not end on a short read, only on
                        // an error or a read of zero or less, with five reads at most.
                        if (readAfterStop) {
                            int readCount = 0;
                            for (int i = 0; i < 5; i++) {
                                int result = audioRecord.read(buffer, 0, 2048);
                                if (result == AudioRecord.ERROR_BAD_VALUE ||
                                        result == AudioRecord.ERROR_INVALID_OPERATION || result <= 0) {
                                    LogUtil.e(TAG, "AudioRecord read return count = " + result);
                                    break;
                                }
                                readCount++;
                            }
                            LogUtil.i(TAG, "read after audio record stop:" + readCount);
                        }

                        // Clearing firstRead makes the next start re-measure delay and recompute
                        // mRecordDelay.
                        if (mIsNeedIgnore) {
                            mLastRecordIgnoreTime = 0;
                            firstRead = false;
                        }
                    }

                    // Seeks requested while paused are applied before the wait, so resume
                    // continues from the new position.
                    synchronized (mCurrentState) {
                        seekIfRequested();
                        mCurrentState.waitWhileIn(new int[]{8});
                    }
                }

                // Final cleanup for both stop (16) and failure (0). The thread returns afterwards,
                // and init() must run again to record.
                if (mCurrentState.equalState(16, 0)) {
                    seekIfRequested();
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        LogUtil.i(TAG, "AudioRecord.stop, " + mCurrentState);
                        audioRecord.stop();
                    }

                    // Listeners receive the total byte count before they are cleared.
                    notifyStop(mHasRecordLength);

                    // The listeners are dropped so no callback runs after stop.
                    mErrListener = null;
                    mOnDelayListener = null;
                    mRecListeners.clear();

                    // Setting audioRecord to null here is what stop() checks to see that the
                    // thread finished within its wait.
                    audioRecord.release();
                    audioRecord = null;
                    LogUtil.i(TAG, "mARecorder release");

                    // The length and any seek requests are reset so nothing from this session
                    // carries over.
                    mHasRecordLength = 0;
                    mSeekRequests.clear();

                    // Effects attached by checkAudioEffects are released along with the recorder.
                    if (noiseSuppressor != null) {
                        noiseSuppressor.release();
                        noiseSuppressor = null;
                    }

                    if (gainControl != null) {
                        gainControl.release();
                        gainControl = null;
                    }

                    LogUtil.i(TAG, getName() + " exit");
                    return;
                }
            }
        }
    }
    // =========================== 音频采集线程 END ======================
}
