package com.tencent.karaoke.recordsdk.media.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo;
import com.tencent.karaoke.recordsdk.media.MediaConstants.ErrorCode;
import com.tencent.karaoke.recordsdk.media.OnRecordListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录音器基类：录音状态，录下的数据写入录音文件（按字节偏移写，seek 后覆盖），并通知录音监听；
 * 以及与伴奏播放对齐所需的时延参数。
 * <p>
 * States: 0 error, 1 idle, 2 initialized, 4 recording, 8 paused, 16 stopped. Message 3 on
 * mHandler tells the record start listener, on the main thread, that capture has started.
 */
public abstract class BaseKaraRecorder {
    private static final String TAG = "BaseKaraRecorder";

    private static final int MSG_RECORD_START = 3;

    protected final RecordState mCurrentState = new RecordState();
    protected final LinkedList<SeekRequest> mSeekRequests = new LinkedList<>();
    protected final List<OnRecordListener> mRecListeners = new CopyOnWriteArrayList<>();
    protected ErrorListener mErrListener;
    protected OnDelayListener mOnDelayListener;
    protected Handler mHandler;

    protected final int mRole;
    protected final String mFileName;
    protected final KaraScoreInfo mScoreInfo;
    /**
     * Song time, in ms, of the recording file's first byte.
     */
    protected final int mStartPosition;

    /**
     * Bytes recorded so far: the file offset where the next data is written.
     */
    protected volatile int mHasRecordLength;
    protected int mSyncPosition;
    protected volatile long mSyncTimeMillis;

    /**
     * Recording and playback delays (ms), and the ignore steps (two per dropped read) that align
     * the recording with the accompaniment.
     */
    protected volatile int mRecordDelay;
    protected volatile int mPlayDelay;
    protected volatile int mRecordTotalDelayCount;
    protected volatile int mRecordIgnoreCount;
    protected volatile long mPlayStartTime;
    protected volatile long mLastRecordIgnoreTime;
    /**
     * Recorded data is dropped until the player reports its start (onPlayStart).
     */
    protected volatile boolean mIsWaitingForPlayStart;
    protected final boolean mIsNeedIgnore = true;

    private RandomAccessFile mFile;
    private volatile RecordStartListener mRecordStartListener;

    public BaseKaraRecorder(int role, String fileName) {
        this(role, fileName, null, 0);
    }

    public BaseKaraRecorder(int role, String fileName, KaraScoreInfo scoreInfo, int startPosition) {
        mRole = role;
        mFileName = fileName;
        mScoreInfo = scoreInfo;
        mStartPosition = startPosition;
        mCurrentState.transfer(1);
    }

    /**
     * Opens the recording file (emptied). Returns 0, or an error code after moving to state 0.
     */
    public int init(ErrorListener errListener) {
        mErrListener = errListener;
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            RecordStartListener listener = mRecordStartListener;
            if (msg.what == MSG_RECORD_START && listener != null) {
                listener.onRecordStart();
            }
            return true;
        });
        if (mFileName != null) {
            try {
                mFile = new RandomAccessFile(mFileName, "rw");
                mFile.setLength(0);
            } catch (IOException e) {
                Logger.error(TAG, "init -> can't open " + mFileName, e);
                mCurrentState.transfer(0);
                return ErrorCode.ERROR_CODE_3002;
            }
        }
        return 0;
    }

    public void setRecordStartListener(RecordStartListener listener) {
        mRecordStartListener = listener;
    }

    public void start(OnRecordListener recListener) {
        if (recListener != null && !mRecListeners.contains(recListener)) {
            mRecListeners.add(recListener);
        }
        mIsWaitingForPlayStart = mIsNeedIgnore;
    }

    public void pause() {
        Logger.info(TAG, "pause at " + mHasRecordLength);
    }

    /**
     * After a pause the player starts again, so recording waits for its start once more.
     */
    public void resume() {
        mIsWaitingForPlayStart = mIsNeedIgnore;
    }

    public void stop() {
        Logger.info(TAG, "stop at " + mHasRecordLength);
    }

    /**
     * The recording's start delay in ms.
     */
    public abstract int getDelay();

    /**
     * Told by the player that playback has started (startTaskOk false: it failed to start), with
     * the playback delay in ms.
     */
    public void onPlayStart(boolean startTaskOk, int delay) {
        mPlayStartTime = SystemClock.elapsedRealtime();
        mPlayDelay = delay;
        mIsWaitingForPlayStart = false;
    }

    /**
     * Moves the write offset to the requested song time and tells the seek's callback.
     */
    protected void performSeek(SeekRequest request) {
        mHasRecordLength = AudioUtils.timeToByteOffset(Math.max(request.position - mStartPosition, 0));
        Logger.info(TAG, "performSeek -> " + request.position + ", offset " + mHasRecordLength);
        if (request.callback != null) {
            request.callback.onSeekComplete();
        }
    }

    /**
     * Writes recorded data at its byte offset in the recording file, then hands it to the
     * listeners. A write error ends the recording (state 0) with -3008.
     */
    protected void notifyRecord(byte[] buffer, int count, int offset) {
        RandomAccessFile file = mFile;
        if (file != null) {
            try {
                file.seek(offset);
                file.write(buffer, 0, count);
            } catch (IOException e) {
                Logger.error(TAG, "notifyRecord -> write failed", e);
                if (mErrListener != null) {
                    mErrListener.onError(ErrorCode.ERROR_CODE_3008);
                }
                mCurrentState.transfer(0);
                return;
            }
        }
        for (OnRecordListener listener : mRecListeners) {
            listener.onRecord(buffer, count, offset);
        }
    }

    /**
     * Cuts the recording file at the recorded length and closes it, then tells the listeners.
     */
    protected void notifyStop(int recordLength) {
        RandomAccessFile file = mFile;
        mFile = null;
        if (file != null) {
            try {
                file.setLength(recordLength);
                file.close();
            } catch (IOException e) {
                Logger.error(TAG, "notifyStop -> close failed", e);
            }
        }
        for (OnRecordListener listener : mRecListeners) {
            listener.onStop(recordLength);
        }
    }

    /**
     * Once the ignored reads are done, the alignment figures are logged and the ignore time reset.
     */
    protected void tryResetRecordStaticsParams() {
        if (mRecordIgnoreCount >= mRecordTotalDelayCount) {
            Logger.info(TAG, "record aligned -> record delay " + mRecordDelay + ", play delay " + mPlayDelay
                    + ", ignored " + mRecordIgnoreCount / 2 + " reads");
            mLastRecordIgnoreTime = 0;
        }
    }

    /**
     * Told the recording's start delay once it is known.
     */
    public interface OnDelayListener {
        void onDelay(int delay);
    }

    /**
     * Recorder state; every method holds this object's lock, and transfer wakes its waiters.
     */
    public static class RecordState {
        private int state;

        public synchronized void transfer(int newState) {
            state = newState;
            notifyAll();
        }

        public synchronized boolean equalState(int... states) {
            for (int s : states) {
                if (state == s) {
                    return true;
                }
            }
            return false;
        }

        public synchronized void waitWhileIn(int[] states) {
            while (equalState(states)) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.warn(TAG, "waitWhileIn " + Arrays.toString(states) + " interrupted");
                    return;
                }
            }
        }

        @Override
        public synchronized String toString() {
            return "RecordState[" + state + "]";
        }
    }

    /**
     * The pitch a scoring recorder has taken of the voice (ScorePlayer.getAllPitchs).
     */
    public static class PitchData {
    }

    public static class SeekRequest {
        public final int position;
        public final SeekCallback callback;

        public SeekRequest(int position, SeekCallback callback) {
            this.position = position;
            this.callback = callback;
        }
    }

    protected abstract class BaseRecordThread extends Thread {
        public BaseRecordThread(String name) {
            super(name);
        }
    }
}
