/*
 * Poses as a music player by playing silence and reporting a made-up 10-minute track.
 * start(InfoCallback) builds a 44.1 kHz mono 16-bit AudioTrack and a zeroed buffer, moves the
 * state to 2 and reports the duration. start() then moves the shared state from 2 to 16, starts a
 * handler thread and runs two reposting messages on it: one turns wall-clock time since startTime
 * into position for progress listeners, the other keeps writing the silent buffer. pause, resume,
 * seekTo and stop edit state, position and startTime and add or remove those messages. The other
 * overrides do nothing or return fixed values.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.BlockCountDownLatchListener;
import com.tencent.karaoke.recordsdk.media.InfoCallback;
import com.tencent.karaoke.recordsdk.media.OnProgressListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;
import com.tencent.karaoke.recordsdk.media.WriteCompletionListener;
import com.tencent.karaoke.recordsdk.statistic.PlayStatistic;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FakePlayer extends KaraPlayerBase {
    private static final String TAG = "KaraFakePlayer";

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_WRITE = 2;

    /**
     * Created by start(InfoCallback), written on the play thread, and released and nulled by stop
     * under lock.
     */
    private AudioTrack audioTrack;
    private M4AInformation info;
    /**
     * Allocated zero-filled and never filled afterwards, so every write plays silence; its length
     * is the floored minimum buffer size.
     */
    private byte[] buffer;
    private HandlerThread playThread;
    private Handler handler;
    /**
     * Guards audioTrack between the write loop on the play thread and its release in stop.
     */
    private Object lock = new Object();
    /**
     * Elapsed play time in ms: recomputed on each progress tick and set directly by seeks;
     * getDelay returns it.
     */
    private int position;
    /**
     * Wall-clock ms at which position would be 0; 0 means unset, and the first progress tick then
     * sets it to now.
     */
    private long startTime;

    private static final int UPDATE_INTERVAL_MS = 50;
    private static final int DURATION_MS = 10 * 60 * 1000; // 10分钟


    public FakePlayer() {
        state = new PlayerState();
        position = 0;
        // The thread is only constructed here; start() starts it just before building the handler
        // on its looper.
        playThread = new HandlerThread(TAG + "-PlayThread-" + System.currentTimeMillis());
    }


    @Override
    public void start(final InfoCallback infoCallback) {
        Logger.info2(TAG, "init");
        Logger.info2(TAG, "init -> create AudioTrack");

        // If the minimum size query fails, this returns before the state is set or onPrepared is
        // called, so the player stays unprepared.
        int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
            Logger.warn(TAG, "AudioTrack.getMinBufferSize failed: " + bufferSize);
            return;
        }
        // Floors the chunk at 4096 bytes, which is 2048 mono 16-bit samples or about 46 ms at
        // 44100 Hz; the track's own buffer is twice the chunk.
        if (bufferSize < 4096) {
            bufferSize = 4096;
        }

        audioTrack = new AudioTrack
                    (
                        AudioManager.STREAM_MUSIC, 44100,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 2, AudioTrack.MODE_STREAM
                    );
        buffer = new byte[bufferSize];

        // 2: 已初始化
        state.setState(2);
        info = new M4AInformation();
        info.setDuration(DURATION_MS);
        infoCallback.onPrepared(info);
    }

    @Override
    public void start() {
        Logger.info2(TAG, "start");
        // The listener is told playback started before the state check, so a repeated start()
        // still notifies it.
        if (playStartListener != null) {
            playStartListener.onPlayStart(false, 0);
        }

        synchronized (state) {
            // A repeated start() while in 16 is a no-op; any state other than 2 or 16 throws.
            if (state.isAnyState(16)) {
                Logger.info2(TAG, "current state has been " + state);
                return ;
            }
            if (state.isAnyState(2)) {
                state.setState(16);
            } else {
                throw new IllegalStateException(state.toString());
            }
        }

        // Only the move from 2 to 16 gets this far.
        playThread.start();

        handler = new Handler(playThread.getLooper()) {
            private long lastTick = 0;
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS: {
                        // Rescheduled first, so ticks continue every 50 ms until pause, stop,
                        // seek or completion removes them.
                        sendEmptyMessageDelayed(MSG_PROGRESS, UPDATE_INTERVAL_MS);
                        // Example: the first tick sets startTime to now and reports position 0; a
                        // tick 1200 ms later reports 1200.
                        if(startTime == 0)
                            startTime = System.currentTimeMillis();
                        position = (int)(System.currentTimeMillis() - startTime);
                        // Once 600000 ms have elapsed, the tick just posted is removed and
                        // listeners get onComplete; the state stays 16.
                        if (position < DURATION_MS) { // 更新进度
                            for (OnProgressListener progressListener : progressListeners) {
                                progressListener.onProgressUpdate(position, DURATION_MS);
                            }
                        } else { // 通知播放结束
                            removeMessages(MSG_PROGRESS);
                            for (OnProgressListener progressListener : progressListeners) {
                                progressListener.onComplete();
                            }
                        }
                    }
                    break;
                    case MSG_WRITE:
                        synchronized (lock) {
                            // Holding lock while writing keeps stop from releasing the track
                            // mid-write; a null or released track ends the loop.
                            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                // In stream mode this write blocks until the track takes the
                                // chunk, which paces the loop to playback speed.
                                audioTrack.write(buffer, 0, buffer.length);
                                synchronized (state) {
                                    if (state.isAnyState(16)) {
                                        // Reposting only while in state 16 ends the silence loop
                                        // once pause or stop changes the state.
                                        sendEmptyMessage(MSG_WRITE);
                                    }
                                }
                            }
                            break;
                        }
                }
            }
        };
        // Progress ticks start even if the track failed to initialize; only the silence loop needs
        // the track.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, UPDATE_INTERVAL_MS);
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            Logger.info2(TAG, "start -> play slience");
            audioTrack.play();
            handler.sendEmptyMessage(MSG_WRITE);
        }
    }

    @Override
    public void writeData(WriteCompletionListener writeCompletionListener, int time) {
        writeBlock(null, writeCompletionListener, time);
    }

    @Override
    public void writeBlock(BlockCountDownLatchListener blockCountDownLatchListener,
                           WriteCompletionListener writeCompletionListener, int time_out) {
        // Starts playback, then releases the latch and reports completion at once; no caller data
        // is written.
        start();
        if (blockCountDownLatchListener != null) {
            blockCountDownLatchListener.countDown();
        }
        if (writeCompletionListener != null) {
            writeCompletionListener.onWriteComplete();
        }
    }

    @Override
    public void pause() {
        Logger.info2(TAG, "pause");
        synchronized (state) {
            // Pausing twice is a no-op; pausing from any state other than 16 or 32 throws.
            if (state.isAnyState(32)) {
                Logger.info2(TAG, "current state has been " + state);
                return ;
            }
            if (state.isAnyState(16)) {
                state.setState(32);
            } else {
                throw new IllegalStateException(state.toString());
            }
        }

        // Removing the ticks freezes position at its last computed value.
        handler.removeMessages(MSG_PROGRESS);
        // The write message is removed only if the track was playing; otherwise the loop ends by
        // itself when it sees state 32.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.pause();
            handler.removeMessages(MSG_WRITE);
        }
    }

    @Override
    public void resume() {
        Logger.info2(TAG, "resume");
        synchronized (state) {
            if (state.isAnyState(16)) {
                Logger.info2(TAG, "current state has been " + state);
                return ;
            }
            if (state.isAnyState(32)) {
                state.setState(16);
            } else {
                throw new IllegalStateException(state.toString());
            }
        }

        // Rebases startTime so time continues from the frozen position: paused at 3000 ms and
        // resumed at wall time T gives startTime T-3000 and a next tick of about 3050. If no tick
        // ever ran, startTime stays 0 and the first tick sets it.
        if(startTime != 0) {
            startTime = System.currentTimeMillis() - position;
        }

        handler.sendEmptyMessageDelayed(MSG_PROGRESS, UPDATE_INTERVAL_MS);
        // Audio restarts only from a paused track, and the write loop is reposted because pause
        // removed it.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            audioTrack.play();
            handler.sendEmptyMessage(MSG_WRITE);
        }
    }

    @Override
    public void resumeData(WriteCompletionListener writeCompletionListener, int time) {
        resumeBlock(null, writeCompletionListener, time);
    }

    @Override
    public void resumeBlock(BlockCountDownLatchListener blockCountDownLatchListener,
                            WriteCompletionListener writeCompletionListener, int time_out) {
        // Reports completion before releasing the latch, the reverse of the order in writeBlock.
        resume();
        if (writeCompletionListener != null) {
            writeCompletionListener.onWriteComplete();
        }
        if (blockCountDownLatchListener != null) {
            blockCountDownLatchListener.countDown();
        }
    }

    @Override
    public void flushData(WriteCompletionListener writeCompletionListener, int time) {
        flushBlock(null, writeCompletionListener, time);
    }

    /**
     * Silence holds nothing to flush: the latch is released and the write reported complete.
     */
    @Override
    public void flushBlock(BlockCountDownLatchListener blockCountDownLatchListener,
                           WriteCompletionListener writeCompletionListener, int time_out) {
        if (blockCountDownLatchListener != null) {
            blockCountDownLatchListener.countDown();
        }
        if (writeCompletionListener != null) {
            writeCompletionListener.onWriteComplete();
        }
    }

    @Override
    public void stop() {
        Logger.info2(TAG, "stop");

        synchronized (state) {
            // A repeated stop is a no-op; from a state other than 16 or 32, teardown still runs,
            // with only a warning and without entering 128.
            if (state.isAnyState(128)) {
                Logger.info2(TAG, "current state has been " + state);
                return ;
            }
            if (state.isAnyState(16, 32)) {
                state.setState(128);
            } else {
                Logger.warn(TAG, "stop on unexpected mCurrentState = " + state);
            }
        }

        // handler is null if start() never ran.
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            if (handler != null) {
                handler.removeMessages(MSG_WRITE);
            }
            audioTrack.stop();
        }
        // Quitting drops any message still queued, and the thread cannot be started again.
        playThread.quit();
        progressListeners.clear();
        errorListeners.clear();

        // Release under lock cannot overlap a write on the play thread, and nulling the field
        // makes any later write message skip.
        synchronized (lock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    @Override
    public int getDelay() {
        // The delay reported is the elapsed play time in ms.
        return position;
    }

    @Override
    public void seekTo(int msec, SeekCallback seekCallback) {
        Logger.info2(TAG, "seekTo: " + msec);
        handler.removeMessages(MSG_PROGRESS);
        // Same rebasing as resume: seeking to 5000 at wall time T sets startTime to T-5000, so the
        // next tick reports about 5050.
        position = msec;
        startTime = System.currentTimeMillis() - msec;
        // The callback runs on the caller's thread before ticks restart, and ticks restart only in
        // state 16, so a seek while paused just moves the frozen position.
        seekCallback.onSeekComplete();
        if (state.isAnyState(16)) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, UPDATE_INTERVAL_MS);
        }
    }

    @Override
    public void seekAndPlay(int seek, int delayTime, SeekCallback seekCallback) {
        Logger.info2(TAG, "seekTo: " + seek);
        handler.removeMessages(MSG_PROGRESS);
        position = seek;
        startTime = System.currentTimeMillis() - seek;
        seekCallback.onSeekComplete();
        // Unlike seekTo, ticks restart whatever the state, neither the state nor the track
        // changes, and delayTime is not read.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, UPDATE_INTERVAL_MS);
    }

    /**
     * Silent output ignores volume, written data, mute, mode and equalizer settings.
     */
    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void write(byte[] buffer, int offsetInBytes, int sizeInBytes) {

    }

    @Override
    public void setMuted(boolean mute) {

    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public ConcurrentLinkedQueue<PlayStatistic.PlayStatisticInfo> getDecodeQueue() {
        // No decode queue exists; callers get null.
        return null;
    }

    @Override
    public void setEqualizer(int frame, int device, int value) {
    }

    @Override
    public long getPositionUs() {
        // Position in microseconds and channel count both report 0 rather than track values.
        return 0;
    }

    @Override
    public int getChannelCount() {
        return 0;
    }

    @Override
    public boolean handleMessage2(byte cmd) {
        // Accepts every command without acting on it.
        return true;
    }

    @Override
    public byte getState2() {
        return 0;
    }
}
