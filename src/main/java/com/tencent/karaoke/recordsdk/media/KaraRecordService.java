/*
 * One lock guards the mode, the sing and play states and the shared device fields. Each public
 * control method checks its state under that lock and throws IllegalStateException when called out
 * of order. Slow preparation runs on the worker HandlerThread, and its results are published only
 * if the state is still initializing, so a stop that comes first wins. During a sing, SingThread
 * decodes, files and plays the accompaniment and drives the recorder; it waits on the lock while
 * paused and is woken by notifyAll from resume, stop or failure. Playback hands the work to
 * M4aPcmPlayer, whose mixing goes through outputHandler.
 */
package com.tencent.karaoke.recordsdk.media;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.karaoke.audiobasesdk.audiofx.PitchShiftImplement;
import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.decodesdk.M4aDecoder;
import com.tencent.karaoke.recordsdk.a.AppContextHolder;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.MediaConstants.AudioConfig;
import com.tencent.karaoke.recordsdk.media.MediaConstants.ErrorCode;
import com.tencent.karaoke.recordsdk.media.audio.AudioDataHandler;
import com.tencent.karaoke.recordsdk.media.audio.BaseKaraRecorder;
import com.tencent.karaoke.recordsdk.media.audio.BasicKaraRecorder;
import com.tencent.karaoke.recordsdk.media.audio.M4aPcmPlayer;
import com.tencent.karaoke.recordsdk.media.audio.PcmBuffer;
import com.tencent.karaoke.recordsdk.media.audio.SabinRecorder;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 录音服务：唱歌时解码伴奏并播放，同时由录音器（BasicKaraRecorder）录下麦克风，伴奏与人声各写入一个 PCM 文件；
 * 回放时由 M4aPcmPlayer 把人声 PCM 文件与解码的伴奏交给 AudioDataHandler 处理、混音后播放。
 * <p>
 * Modes (getMode, getRecordState): 0 none, 1 sing, 2 playback. Sing and play states: 1 idle,
 * 2 initializing, 3 prepared, 4 started, 5 paused, 6 complete. Prepare callbacks come from the
 * worker thread, seek callbacks and playback errors from the player's thread; progress, start,
 * completion and sing errors come on the main thread.
 */
public class KaraRecordService extends Service {

    private static final String TAG = "KaraRecordService";

    public static final int MODE_NONE = 0;
    public static final int MODE_SING = 1;
    public static final int MODE_PLAYBACK = 2;

    public static final int STATE_IDLE = 1;
    public static final int STATE_INITIALIZING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETE = 6;

    /**
     * The size of each decoded accompaniment chunk, and the lower bound for the track buffer.
     */
    private static final int BUFFER_SIZE = AudioConfig.BUFFER_SIZE_8192;

    /**
     * A local binder: clients in the same process get the service object directly.
     */
    public class RecordBinder extends Binder {
        public KaraRecordService getService() {
            return KaraRecordService.this;
        }
    }

    private final RecordBinder binder = new RecordBinder();
    /**
     * Guards mode, state transitions, decoder, recorder, player and audioThread; it is also the
     * monitor SingThread waits on while paused.
     */
    private final Object lock = new Object();
    /**
     * Listener callbacks are posted here to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate and quit in onDestroy; it runs the decoder and player preparation.
     */
    private HandlerThread workerThread;
    private Handler worker;

    private volatile int mode = MODE_NONE;
    private volatile int singState = STATE_IDLE;
    private volatile int playState = STATE_IDLE;

    private KaraServiceSingInfo singInfo;
    private KaraScoreInfo scoreInfo;
    private OnSingErrorListener singErrorListener;
    private M4aDecoder decoder;
    private BaseKaraRecorder recorder;
    /**
     * Consumed once by onRecordStart; set again by startSing and resumeSing.
     */
    private volatile CompletionListener pendingStart;
    /**
     * Read by SingThread before it resumes the recorder; never negative.
     */
    private volatile int resumeDelay;
    private AudioTrack audioTrack;
    private Thread audioThread;

    private volatile byte originState;
    /**
     * Set from the caller's thread and compared by SingThread with the tone it applied last, once
     * per chunk.
     */
    private volatile int triggerTone;
    private PitchShiftImplement pitchShifter;

    private AudioDataHandler audioDataHandler;
    private volatile boolean audioEnabled = true;
    /**
     * While singing, the song position advanced chunk by chunk from startTime; during playback,
     * the last progress or seek position.
     */
    private volatile int playTime;
    private M4aPcmPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        // Other recordsdk classes, such as RecordSwitches, read the application context through
        // AppContextHolder.
        AppContextHolder.init(getApplicationContext());
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // An active sing or playback is stopped before the worker thread goes away.
        if (mode == MODE_SING) {
            stopSing();
        } else if (mode == MODE_PLAYBACK) {
            stopPlayback();
        }
        // quitSafely runs tasks that are already due before stopping the looper.
        workerThread.quitSafely();
        super.onDestroy();
    }

    public int getMode() {
        return mode;
    }

    public int getRecordState() {
        return mode;
    }

    public int getSingState() {
        return singState;
    }

    public int getPlayState() {
        return playState;
    }

    public KaraServiceSingInfo getSingInfo() {
        return singInfo;
    }

    /**
     * The note buffer of the last sing, which the playback's effects read.
     */
    public byte[] getPlaybackSource() {
        // Null before any sing has been set up.
        return scoreInfo == null ? null : scoreInfo.noteBuffer;
    }

    /**
     * Sentences whose line ends inside the sung range.
     */
    public int getValidSentenceNum() {
        // Local copies keep the counting on one pair of objects.
        KaraScoreInfo score = scoreInfo;
        KaraServiceSingInfo info = singInfo;
        if (score == null || score.lyricTimes == null || info == null) {
            return 0;
        }
        int count = 0;
        for (int end : score.lyricTimes) {
            // With startTime 30000 and endTime 90000, a line ending at 30000 is not counted and
            // one ending at 90000 is; an endTime of 0 or less sets no upper limit.
            if (end > info.startTime && (info.endTime <= 0 || end <= info.endTime)) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- sing

    /**
     * 初始化唱歌：打开伴奏与播放设备，初始化录音器（人声写入 micPcmPath），然后在工作线程回调 onPrepared
     */
    public void initSing(final KaraServiceSingInfo info, final KaraScoreInfo score, final InfoCallback callback,
                         OnSingErrorListener errorListener) {
        Logger.info(TAG, "initSing: " + info);
        // The check and the move to MODE_SING happen together under the lock, so two concurrent
        // initSing calls can't both pass.
        synchronized (lock) {
            if (mode != MODE_NONE || singState != STATE_IDLE) {
                throw new IllegalStateException("initSing in mode " + mode + ", sing state " + singState);
            }
            mode = MODE_SING;
            singState = STATE_INITIALIZING;
        }
        // Set before the post; Handler.post makes these writes visible to the worker.
        singInfo = info;
        scoreInfo = score;
        singErrorListener = errorListener;
        originState = 0;
        // Progress reports the song position, so counting starts at the sung range's start.
        playTime = info.startTime;
        worker.post(() -> {
            M4aDecoder m4aDecoder = new M4aDecoder();
            int ret = m4aDecoder.init(info.accompanyPath, false);
            if (ret != 0) {
                Logger.warn(TAG, "initSing -> decoder init failed: " + ret);
                failSing(ErrorCode.ERROR_CODE_2006);
                return;
            }
            M4AInformation information = m4aDecoder.getAudioInformation();
            info.songDuration = information.getDuration();
            info.obbDuration = information.getDuration();
            // The end is clamped to the song: with a duration of 240000 ms, an endTime of 0 or
            // 300000 becomes 240000.
            if (info.endTime <= 0 || info.endTime > information.getDuration()) {
                info.endTime = information.getDuration();
            }
            // Seeking here makes the first decoded chunk match playTime.
            if (info.startTime > 0) {
                m4aDecoder.seekTo(info.startTime);
            }
            // openTrack has already released a failed track, so only the decoder is left to free.
            if (!openTrack()) {
                m4aDecoder.release();
                failSing(ErrorCode.ERROR_CODE_2004);
                return;
            }
            // A connected Bluetooth microphone (SabinRecorder.enabled) records in place of the phone's.
            BaseKaraRecorder singRecorder = SabinRecorder.SabinSupport.isSupported(getApplication())
                    ? new SabinRecorder(0, info.micPcmPath, score, info.startTime)
                    : new BasicKaraRecorder(0, info.micPcmPath, score, info.startTime);
            // failSing is the recorder's error callback, so recorder errors end the sing the same
            // way decoder errors do.
            ret = singRecorder.init(this::failSing);
            if (ret != 0) {
                Logger.warn(TAG, "initSing -> recorder init failed: " + ret);
                m4aDecoder.release();
                // The track opened above must go too.
                releaseDevices();
                failSing(ret);
                return;
            }
            // Published only while still initializing; a stopSing or failSing meanwhile has set
            // the state to idle.
            synchronized (lock) {
                if (singState == STATE_INITIALIZING) {
                    decoder = m4aDecoder;
                    recorder = singRecorder;
                    singState = STATE_PREPARED;
                    m4aDecoder = null;
                }
            }
            // A non-null decoder means it was never published, so this task releases everything it
            // opened.
            if (m4aDecoder != null) {
                // stopSing came first.
                singRecorder.stop();
                m4aDecoder.release();
                // Under the lock because releaseSing also touches audioTrack.
                synchronized (lock) {
                    releaseDevices();
                }
                return;
            }
            // Called on the worker thread, outside the lock.
            callback.onPrepared(information);
        });
    }

    private boolean openTrack() {
        // The track buffer is twice the larger of the platform minimum and BUFFER_SIZE: a minimum
        // below 8192 gives 16384 bytes.
        int trackMin = AudioTrack.getMinBufferSize(AudioConfig.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(trackMin, BUFFER_SIZE) * 2,
                AudioTrack.MODE_STREAM);
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Logger.warn(TAG, "AudioTrack isn't STATE_INITIALIZED");
            // Leaves audioTrack null on failure.
            releaseDevices();
            return false;
        }
        return true;
    }

    private void releaseDevices() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Ends the sing on an error of the accompaniment or the recorder; the sing thread (woken here)
     * releases what the sing holds.
     */
    private void failSing(final int code) {
        synchronized (lock) {
            // Only the first error counts; after a stop or an earlier failure this does nothing.
            if (mode != MODE_SING) {
                return;
            }
            mode = MODE_NONE;
            singState = STATE_IDLE;
            // Wakes a paused SingThread, which sees the state is no longer started and leaves its
            // loop.
            lock.notifyAll();
        }
        final OnSingErrorListener listener = singErrorListener;
        if (listener != null) {
            // The code is captured so the main-thread callback reports this error.
            mainHandler.post(() -> listener.onError(code));
        }
    }

    /**
     * 开始唱歌：delay 毫秒后启动录音与伴奏；录音器开始录音后在主线程回调 onSingStart
     */
    public void startSing(OnProgressListener progressListener, RecordStartListener scoreListener,
                          CompletionListener startListener, int delay) {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_PREPARED) {
                throw new IllegalStateException("startSing in sing state " + singState);
            }
            singState = STATE_STARTED;
            pendingStart = startListener;
            // Installed under the lock before the thread starts, so the first record start finds
            // pendingStart set.
            recorder.setRecordStartListener(this::onRecordStart);
        }
        // The thread sleeps for the delay before its loop.
        audioThread = new SingThread(progressListener, delay);
        audioThread.start();
    }

    /**
     * The recorder has started (or restarted) capturing: tells the start or resume listener once.
     */
    private void onRecordStart() {
        // Read-then-clear: a later record start without a new listener reports nothing.
        CompletionListener listener = pendingStart;
        pendingStart = null;
        if (listener != null) {
            listener.onSingStart();
        }
    }

    public void pauseSing() {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_STARTED) {
                throw new IllegalStateException("pauseSing in sing state " + singState);
            }
            // Only the state changes here; SingThread sees it at its next chunk and pauses the
            // recorder and track itself.
            singState = STATE_PAUSED;
        }
    }

    /**
     * 恢复唱歌：delay 毫秒后录音器与伴奏恢复，录音器重新开始录音后在主线程回调 onSingStart
     */
    public void resumeSing(CompletionListener startListener, int delay) {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_PAUSED) {
                throw new IllegalStateException("resumeSing in sing state " + singState);
            }
            pendingStart = startListener;
            // Negative delays become 0.
            resumeDelay = Math.max(delay, 0);
            singState = STATE_STARTED;
            // Wakes SingThread from its wait.
            lock.notifyAll();
        }
    }

    /**
     * 停止唱歌：伴奏与录音器停止，伴奏与人声文件保留在 singInfo 给出的路径
     */
    public void stopSing() {
        Logger.info(TAG, "stopSing");
        Thread thread;
        synchronized (lock) {
            if (mode != MODE_SING) {
                throw new IllegalStateException("stopSing in mode " + mode);
            }
            // Neither started nor paused, so SingThread leaves its loop at its next check.
            singState = STATE_IDLE;
            lock.notifyAll();
            // Taken under the lock but joined outside it, because the thread needs the lock to
            // finish.
            thread = audioThread;
            audioThread = null;
        }
        // The join comes first so the thread stops using the decoder and track before they are
        // released.
        joinQuietly(thread);
        releaseSing();
    }

    private void releaseSing() {
        // Swapped out under the lock, so a second release finds nulls; the recorder is stopped
        // outside the lock.
        BaseKaraRecorder singRecorder;
        M4aDecoder singDecoder;
        synchronized (lock) {
            singRecorder = recorder;
            recorder = null;
            singDecoder = decoder;
            decoder = null;
        }
        if (singRecorder != null) {
            singRecorder.stop();
        }
        synchronized (lock) {
            if (singDecoder != null) {
                singDecoder.release();
            }
            if (pitchShifter != null) {
                pitchShifter.release();
                pitchShifter = null;
            }
            // The state is reset last, after every device is released.
            releaseDevices();
            mode = MODE_NONE;
            singState = STATE_IDLE;
        }
    }

    /**
     * 原唱/伴奏切换（1 原唱，0 伴奏）
     */
    public boolean setOriginState(byte state) {
        // Only accepted during a sing.
        if (mode != MODE_SING) {
            return false;
        }
        originState = state;
        return true;
    }

    /**
     * 伴奏升降调，半音数
     */
    public boolean setTriggerTone(int tone) {
        if (mode != MODE_SING) {
            return false;
        }
        // SingThread applies the new tone at its next chunk.
        triggerTone = tone;
        return true;
    }

    /**
     * Plays the accompaniment (written to obbPcmPath as it is decoded) and drives the recorder:
     * start when the accompaniment starts, pause and resume with it, stop at the song's end.
     */
    private class SingThread extends Thread {
        private final OnProgressListener progressListener;
        private final int delay;

        SingThread(OnProgressListener progressListener, int delay) {
            super("KaraRecordService-sing");
            this.progressListener = progressListener;
            this.delay = delay;
        }

        @Override
        public void run() {
            // The thread keeps its own references, because releaseSing clears the fields.
            KaraServiceSingInfo info = singInfo;
            BaseKaraRecorder singRecorder = recorder;
            byte[] obb = new byte[BUFFER_SIZE];
            byte[] shifted = new byte[BUFFER_SIZE];
            M4aDecoder singDecoder = decoder;
            boolean complete = false;
            boolean running = false;
            boolean recorderStarted = false;
            int appliedTone = 0;
            // try-with-resources closes the file on every exit, and setLength(0) truncates an
            // earlier take.
            try (RandomAccessFile obbFile = new RandomAccessFile(info.obbPcmPath, "rw")) {
                obbFile.setLength(0);
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                while (true) {
                    synchronized (lock) {
                        // The devices are paused once, as the running flag tracks, and then the
                        // thread waits. The state is rechecked after every wake-up.
                        while (singState == STATE_PAUSED) {
                            if (running) {
                                singRecorder.pause();
                                audioTrack.pause();
                                running = false;
                            }
                            lock.wait();
                        }
                        // Idle, set by stopSing or failSing, ends the sing.
                        if (singState != STATE_STARTED) {
                            break;
                        }
                    }
                    if (!running) {
                        // The recorder is started the first time and resumed after each pause.
                        if (recorderStarted) {
                            if (resumeDelay > 0) {
                                Thread.sleep(resumeDelay);
                                synchronized (lock) {
                                    // A pause or stop during the delay sends control back to the
                                    // state checks at the top of the loop.
                                    if (singState != STATE_STARTED) {
                                        continue;
                                    }
                                }
                            }
                            singRecorder.resume();
                        } else {
                            singRecorder.start(null);
                            recorderStarted = true;
                        }
                        audioTrack.play();
                        singRecorder.onPlayStart(true, 0);
                        running = true;
                    }
                    int count = singDecoder.decode(obb.length, obb);
                    // End of stream, a decode error, or reaching endTime completes the sing. With
                    // endTime 90000, no chunk starts at or after 90000 ms.
                    if (count <= 0 || playTime >= info.endTime) {
                        complete = true;
                        break;
                    }
                    // The file gets the unshifted accompaniment; only what is played is
                    // pitch-shifted.
                    obbFile.write(obb, 0, count);
                    info.obbReady = true;
                    byte[] out = obb;
                    int outCount = count;
                    // The shifter is created lazily and retuned only when the tone changes.
                    if (triggerTone != appliedTone) {
                        appliedTone = triggerTone;
                        if (pitchShifter == null) {
                            pitchShifter = new PitchShiftImplement();
                            pitchShifter.init(AudioConfig.SAMPLE_RATE, AudioConfig.CHANNELS_STEREO, 0);
                        }
                        pitchShifter.setPitchShift(appliedTone);
                    }
                    // Shifting works on a copy so obb stays original; a negative result falls back
                    // to the unshifted chunk.
                    if (appliedTone != 0 && pitchShifter != null) {
                        System.arraycopy(obb, 0, shifted, 0, count);
                        int n = pitchShifter.process(shifted, count);
                        if (n >= 0) {
                            out = shifted;
                            outCount = n;
                        }
                    }
                    audioTrack.write(out, 0, outCount);
                    // Advanced by the unshifted byte count, so progress follows the source
                    // position.
                    playTime += (int) AudioUtils.byteSizeToTimeMillis(count);
                    // Copies captured for the posted callback.
                    final int now = playTime;
                    final int duration = info.endTime;
                    mainHandler.post(() -> progressListener.onProgressUpdate(now, duration));
                }
            } catch (IOException e) {
                Logger.error(TAG, "sing file error", e);
                // Ends the sing; the check below then releases its resources.
                failSing(ErrorCode.ERROR_CODE_3010);
            } catch (InterruptedException e) {
                Logger.warn(TAG, "sing interrupted");
            }
            // A paused track is left as it is.
            if (running) {
                audioTrack.stop();
            }
            // Only a natural end reports completion and stops the recorder here.
            if (complete) {
                // The song is over: the voice is recorded up to here.
                singRecorder.stop();
                synchronized (lock) {
                    // Doesn't overwrite the idle state set by a concurrent stop.
                    if (singState == STATE_STARTED) {
                        singState = STATE_COMPLETE;
                    }
                }
                mainHandler.post(progressListener::onComplete);
            }
            boolean failed;
            synchronized (lock) {
                // failSing resets the mode to none while the decoder is still this thread's, so
                // releaseSing hasn't run. After a stopSing the mode is still sing while the thread
                // is joined, so stopSing releases instead.
                failed = mode == MODE_NONE && decoder == singDecoder;
            }
            if (failed) {
                // failSing ended the sing, so nothing else releases what it holds.
                releaseSing();
            }
        }
    }

    // ---------------------------------------------------------------- playback

    /**
     * 初始化回放：由 M4aPcmPlayer 回放上次唱歌的人声 PCM 文件与解码的伴奏
     */
    public void initPlayback(final InfoCallback callback, final ErrorListener errorListener) {
        synchronized (lock) {
            // Playback can be set up again once idle, but never during a sing.
            if (mode == MODE_SING) {
                throw new IllegalStateException("initPlayback while singing");
            }
            if (mode == MODE_PLAYBACK && playState != STATE_IDLE) {
                throw new IllegalStateException("initPlayback in play state " + playState);
            }
            mode = MODE_PLAYBACK;
            playState = STATE_INITIALIZING;
        }
        // The last sing's info, read at call time.
        final KaraServiceSingInfo info = singInfo;
        worker.post(() -> {
            // No sing has recorded a voice file yet.
            if (info == null || info.micPcmPath == null) {
                failPlayback(null, errorListener, ErrorCode.ERROR_CODE_2008);
                return;
            }
            final M4aPcmPlayer takePlayer = new M4aPcmPlayer(info.micPcmPath, info.obbPcmPath, info.accompanyPath,
                    info.startTime);
            takePlayer.setCallback(outputHandler);
            // The error carries this player's identity, so failPlayback can ignore errors from
            // stale players.
            takePlayer.addErrorListener(what -> failPlayback(takePlayer, errorListener, what));
            takePlayer.start(information -> {
                // A stop during preparation leaves the state idle, and this player is discarded.
                synchronized (lock) {
                    if (playState != STATE_INITIALIZING) {
                        // stopPlayback came first.
                        takePlayer.stop();
                        return;
                    }
                    player = takePlayer;
                    // Playback position restarts at 0.
                    playTime = 0;
                    playState = STATE_PREPARED;
                }
                callback.onPrepared(information);
            });
        });
    }

    private void failPlayback(M4aPcmPlayer failedPlayer, ErrorListener errorListener, int code) {
        synchronized (lock) {
            // It counts as current if it is the published player, or if no player is published yet
            // during initialization (as in the missing-info case above).
            boolean current = player == failedPlayer || (player == null && playState == STATE_INITIALIZING);
            if (!current || mode != MODE_PLAYBACK) {
                return;
            }
            player = null;
            mode = MODE_NONE;
            playState = STATE_IDLE;
        }
        if (errorListener != null) {
            // Called directly on the reporting thread, not posted.
            errorListener.onError(code);
        }
    }

    public void setAudioDataHandler(AudioDataHandler handler) {
        audioDataHandler = handler;
    }

    /**
     * false 时静音输出，进度照常
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void startPlayback(final OnProgressListener progressListener) {
        M4aPcmPlayer takePlayer;
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_PREPARED) {
                throw new IllegalStateException("startPlayback in play state " + playState);
            }
            playState = STATE_STARTED;
            takePlayer = player;
        }
        // Added on each start; updates playTime and forwards to the main thread.
        takePlayer.addProgressListener(new OnProgressListener() {
            @Override
            public void onProgressUpdate(int now, int duration) {
                playTime = now;
                if (progressListener != null) {
                    mainHandler.post(() -> progressListener.onProgressUpdate(now, duration));
                }
            }

            @Override
            public void onComplete() {
                synchronized (lock) {
                    // Only a started playback becomes complete; a stop's idle state is kept.
                    if (playState == STATE_STARTED) {
                        playState = STATE_COMPLETE;
                    }
                }
                if (progressListener != null) {
                    mainHandler.post(progressListener::onComplete);
                }
            }
        });
        takePlayer.start();
    }

    public void pausePlayback() {
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_STARTED) {
                throw new IllegalStateException("pausePlayback in play state " + playState);
            }
            playState = STATE_PAUSED;
            player.pause();
        }
    }

    public void resumePlayback() {
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_PAUSED) {
                throw new IllegalStateException("resumePlayback in play state " + playState);
            }
            playState = STATE_STARTED;
            player.resume();
        }
    }

    public void stopPlayback() {
        M4aPcmPlayer takePlayer;
        synchronized (lock) {
            if (mode != MODE_PLAYBACK) {
                // Unlike stopSing, calling this outside playback does nothing.
                return;
            }
            takePlayer = player;
            player = null;
            playState = STATE_IDLE;
            mode = MODE_NONE;
        }
        if (takePlayer != null) {
            // The player is stopped outside the lock.
            takePlayer.stop();
        }
    }

    /**
     * 定位回放位置（毫秒）；回放线程执行后回调，未开始回放时立即执行并回调
     */
    public void seekTo(int position, SeekCallback callback) {
        M4aPcmPlayer takePlayer;
        synchronized (lock) {
            // Only a published player seeks; otherwise the position is just stored and the
            // callback runs at once.
            takePlayer = mode == MODE_PLAYBACK ? player : null;
            playTime = position;
        }
        if (takePlayer != null) {
            takePlayer.seekTo(position, callback);
        } else if (callback != null) {
            callback.onSeekComplete();
        }
    }

    /**
     * 当前回放（或唱歌）位置，毫秒
     */
    public int getPlayTime() {
        return playTime;
    }

    /**
     * What the player hands its data to: the handler that the preview set (read at each call, as
     * it comes after the prepare), else a plain sum of voice and accompaniment; silence while audio
     * is disabled.
     */
    private final AudioDataHandler outputHandler = new AudioDataHandler() {
        @Override
        public void begin() {
            AudioDataHandler handler = audioDataHandler;
            if (handler != null) {
                handler.begin();
            }
        }

        @Override
        public int process(PcmBuffer data, int seq) {
            AudioDataHandler handler = audioDataHandler;
            // With no handler, the buffer's readOffset is returned unchanged.
            return handler != null ? handler.process(data, seq) : data.readOffset;
        }

        @Override
        public int mix(PcmBuffer in1, PcmBuffer in2, PcmBuffer out) {
            AudioDataHandler handler = audioDataHandler;
            // A handler returning a negative count falls back to mixPcm.
            int count = handler != null ? handler.mix(in1, in2, out) : -1;
            if (count < 0) {
                // Mixes only as many bytes as the shorter input holds.
                count = mixPcm(in1.data, in2.data, out.data, Math.min(in1.readOffset, in2.readOffset));
                out.readOffset = count;
            }
            if (!audioEnabled) {
                // The output is zeroed but the count is still returned, so progress keeps going.
                Arrays.fill(out.data, 0, count, (byte) 0);
            }
            return count;
        }

        @Override
        public void end() {
            AudioDataHandler handler = audioDataHandler;
            if (handler != null) {
                handler.end();
            }
        }
    };

    /**
     * Sums two 16-bit little-endian PCM streams, clipped.
     */
    static int mixPcm(byte[] a, byte[] b, byte[] out, int count) {
        // i + 1 < count skips a trailing odd byte.
        for (int i = 0; i + 1 < count; i += 2) {
            // The low byte is masked; the high byte keeps its sign, so bytes 0x00 and 0x80 give
            // -32768.
            int sa = (short) ((a[i] & 0xff) | (a[i + 1] << 8));
            int sb = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
            // Clipping: 30000 + 10000 = 40000 becomes 32767.
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sa + sb));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return count;
    }

    private static void joinQuietly(Thread thread) {
        // Joining its own thread would never return, so that case is skipped.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
