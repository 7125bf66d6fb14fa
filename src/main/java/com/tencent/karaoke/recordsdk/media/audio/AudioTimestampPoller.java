/*
 * Tracks when an AudioTrack's reported playback timestamp can be trusted, polling it at a rate set
 * by a small state machine. A reset enters STATE_INITIAL. The first timestamp taken after that
 * moment moves to STATE_INITIALIZING, and a later one with an advanced frame position moves to
 * STATE_NORMAL; a failed read in either state resets. TimestampReader extends the frame count
 * across 32-bit wraparound. Below API 19 there is no reader, so the state stays STATE_ERROR and
 * every poll returns false.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.Nullable;

import com.tencent.karaoke.recordsdk.b.Logger;

final class AudioTimestampPoller {

    private static final String TAG = "AudioTimestampPoller";
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_NORMAL = 2;

    private static final int STATE_ERROR = 3;
    private static final int STATE_STOPPED = 4;
    private static final int MIN_POLL_INTERVAL_US = 5000;
    private static final int ERROR_POLL_INTERVAL_US = 10000000;
    private static final int STOPPED_POLL_INTERVAL_US = 500000;
    private static final int INIT_TIMEOUT_US = 500000;

    @Nullable
    private final TimestampReader timestampReader;
    /**
     * Holds one of the STATE_ constants (0 to 4); stopPolling, resumePolling, isPolling and
     * isTimestampReady compare it with the same values written as bare numbers.
     */
    private int state;
    /**
     * Microsecond start of the current STATE_INITIAL period, taken from System.nanoTime; used to
     * reject stale timestamps and to time out initialization.
     */
    private long stateStartUs;
    private long pollIntervalUs;
    private long lastPollUs;
    /**
     * Frame position captured on entering STATE_INITIALIZING; set to -1 by each reset.
     */
    private long lastPositionFrames;
    private static final int STATE_INITIAL = 0;

    public AudioTimestampPoller(AudioTrack audioTrack) {
        if (Build.VERSION.SDK_INT >= 19) {

            timestampReader = new TimestampReader(audioTrack);
            reset();
        } else {
            timestampReader = null;
            updateState(STATE_ERROR);
        }
    }

    /**
     * @param systemTimeUs  系统时间，微秒
     * @return 是否获取到有效的时间戳
     */
    public boolean maybePollTimestamp(long systemTimeUs) {
        Logger.info2(TAG,
                "maybePollTimestamp -> systemTimeUs:" + systemTimeUs + ", state:" + state);
        // Rate limit: with lastPollUs 1,000,000 and pollIntervalUs 5,000, a call at 1,003,000
        // returns false without reading the track, and a call at 1,005,000 polls. The timeout
        // compares systemTimeUs with stateStartUs, so callers must pass microseconds on the
        // System.nanoTime base.
        if (timestampReader == null || systemTimeUs - lastPollUs < pollIntervalUs) {
            return false;
        }
        lastPollUs = systemTimeUs;

        boolean updatedTimestamp = timestampReader.updateTimestamp();

        switch (state) {
            case STATE_INITIAL:
                if (updatedTimestamp) {
                    // 时间戳早于进入当前状态的时间，视为旧数据
                    long timestampSystemTimeUs = timestampReader.getTimestampTimeUs();
                    if (timestampSystemTimeUs >= stateStartUs) {
                        // There have been no resets since initialization, so the timestamp must be
                        // valid.
                        lastPositionFrames = timestampReader.getPositionFrames();
                        updateState(STATE_INITIALIZING);
                    } else {
                        // A stale timestamp is reported to the caller as no timestamp.
                        updatedTimestamp = false;
                    }
                } else if (systemTimeUs - stateStartUs > INIT_TIMEOUT_US) {
                    // Initialization timed out.
                    updateState(STATE_ERROR);
                }
                break;
            case STATE_INITIALIZING:
                if (updatedTimestamp) {
                    long timestampPositionFrames = timestampReader.getPositionFrames();
                    if (timestampPositionFrames > lastPositionFrames) {
                        //如果 timestampPositionFrames大于 lastPositionFrames，说明，timestampReader 已经变化，系统开始变得稳定。
                        Logger.info2(TAG,
                                "maybePollTimestamp -> timestampPositionFrames:"
                                        + timestampPositionFrames);
                        updateState(STATE_NORMAL);
                    }
                } else {
                    // Unexpected reset while initializing. Try again.
                    reset();
                }
                break;

            case STATE_NORMAL:
                if (!updatedTimestamp) {
                    // A failed read in the normal state restarts initialization from
                    // STATE_INITIAL.
                    reset();
                }
                break;
            case STATE_ERROR:
                if (updatedTimestamp) {
                    // Leaving the error state takes one successful read, which restarts
                    // initialization rather than trusting that timestamp.
                    reset();
                }
                break;
            case STATE_STOPPED:
                break;
            default:
                throw new IllegalStateException();
        }
        // Reports this poll's read even while stopped or in error; only a stale read in
        // STATE_INITIAL is turned into false.
        return updatedTimestamp;
    }

    public void stopPolling() {
        // 4 is STATE_STOPPED. Polls still read every 500 ms, but nothing in maybePollTimestamp
        // leaves this state; only resumePolling or reset does.
        updateState(4);
    }

    public void resumePolling() {
        if (state == 4) {
            reset();
        }
    }

    public boolean isPolling() {
        return state == 1 || state == 2;
    }

    public boolean isTimestampReady() {
        return state == 2;
    }

    /**
     * Does nothing without a reader, so a poller built below API 19 stays in STATE_ERROR.
     */
    public void reset() {
        if (timestampReader != null) {
            updateState(0);
        }
    }

    public long getTimestampTimeUs() {
        return timestampReader != null ? timestampReader.getTimestampTimeUs()
                : -9223372036854775807L;
    }

    public long getTimestampPositionFrames() {
        return timestampReader != null ? timestampReader.getPositionFrames() : -1L;
    }

    /**
     * Sets the poll interval for each state: 5 ms while initial or initializing, 10 s in normal or
     * error, and 500 ms when stopped. Entering STATE_INITIAL also zeroes lastPollUs, so the next
     * maybePollTimestamp call reads immediately.
     */
    private void updateState(int state) {
        Logger.info2(TAG, "updateState -> state:" + state);
        this.state = state;
        switch (state) {
            case STATE_INITIAL:
                lastPollUs = 0L;
                lastPositionFrames = -1L;
                stateStartUs = System.nanoTime() / 1000L;
                pollIntervalUs = 5000L;
                break;
            case STATE_INITIALIZING:
                pollIntervalUs = 5000L;
                break;
            case STATE_NORMAL:
            case STATE_ERROR:
                pollIntervalUs = 10000000L;
                break;
            case STATE_STOPPED:
                pollIntervalUs = 500000L;
                break;
            default:
                throw new IllegalStateException();
        }

    }

    @TargetApi(19)
    private static final class TimestampReader {

        private final AudioTrack track;
        private final AudioTimestamp timestamp;
        private long lastFramePosition;
        private long wrapCount;
        private long positionFrames;

        public TimestampReader(AudioTrack audioTrack) {
            this.track = audioTrack;
            timestamp = new AudioTimestamp();
        }

        public boolean updateTimestamp() {

            boolean updatedTimestamp = this.track.getTimestamp(timestamp);
            if (updatedTimestamp) {
                long rawPositionFrames = timestamp.framePosition;
                // framePosition is treated as a 32-bit counter, and a drop below the last raw
                // value counts as one wrap. Example: last 4,294,967,000 then raw 200 gives
                // wrapCount 1 and positionFrames 4,294,967,296 + 200 = 4,294,967,496.
                // lastFramePosition starts at 0, so the first read never counts a wrap.
                if (lastFramePosition > rawPositionFrames) {
                    ++wrapCount;
                }
                lastFramePosition = rawPositionFrames;
                positionFrames = (wrapCount << 32) + rawPositionFrames;
                Logger.info2(TAG,
                        "maybeUpdateTimestamp -> rawPositionFrames " + rawPositionFrames
                                + ", lastTimestampPositionFrames:" + positionFrames);
            }
            return updatedTimestamp;
        }

        public long getTimestampTimeUs() {
            return timestamp.nanoTime / 1000L;
        }

        public long getPositionFrames() {
            return positionFrames;
        }
    }
}
