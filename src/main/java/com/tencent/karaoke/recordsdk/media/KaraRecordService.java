package com.tencent.karaoke.recordsdk.media;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.karaoke.audiobasesdk.audiofx.PitchShiftImplement;
import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.decodesdk.M4aDecoder;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.MediaConstants.AudioConfig;
import com.tencent.karaoke.recordsdk.media.MediaConstants.ErrorCode;
import com.tencent.karaoke.recordsdk.media.audio.AudioDataHandler;
import com.tencent.karaoke.recordsdk.media.audio.PcmBuffer;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 录音服务：唱歌时解码伴奏并播放，同时录下麦克风，伴奏与人声各写入一个 PCM 文件；
 * 回放时把两个 PCM 文件交给 AudioDataHandler 处理、混音后播放。
 * <p>
 * Modes (getMode, getRecordState): 0 none, 1 sing, 2 playback. Sing and play states: 1 idle,
 * 2 initializing, 3 prepared, 4 started, 5 paused, 6 complete. Prepare and seek callbacks come
 * from the worker thread; progress, start, completion and sing errors come on the main thread.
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

    private static final int BUFFER_SIZE = AudioConfig.BUFFER_SIZE_8192;

    public class RecordBinder extends Binder {
        public KaraRecordService getService() {
            return KaraRecordService.this;
        }
    }

    private final RecordBinder binder = new RecordBinder();
    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workerThread;
    private Handler worker;

    private volatile int mode = MODE_NONE;
    private volatile int singState = STATE_IDLE;
    private volatile int playState = STATE_IDLE;

    private KaraServiceSingInfo singInfo;
    private KaraScoreInfo scoreInfo;
    private OnSingErrorListener singErrorListener;
    private M4aDecoder decoder;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private Thread audioThread;

    private volatile byte originState;
    private volatile int triggerTone;
    private PitchShiftImplement pitchShifter;

    private AudioDataHandler audioDataHandler;
    private volatile boolean audioEnabled = true;
    private volatile int playTime;
    private volatile int seekRequest = -1;
    private SeekCallback seekCallback;

    @Override
    public void onCreate() {
        super.onCreate();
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
        if (mode == MODE_SING) {
            stopSing();
        } else if (mode == MODE_PLAYBACK) {
            stopPlayback();
        }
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
        return scoreInfo == null ? null : scoreInfo.noteBuffer;
    }

    /**
     * Sentences whose line ends inside the sung range.
     */
    public int getValidSentenceNum() {
        KaraScoreInfo score = scoreInfo;
        KaraServiceSingInfo info = singInfo;
        if (score == null || score.lyricTimes == null || info == null) {
            return 0;
        }
        int count = 0;
        for (int end : score.lyricTimes) {
            if (end > info.startTime && (info.endTime <= 0 || end <= info.endTime)) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- sing

    /**
     * 初始化唱歌：打开伴奏，准备好录音与播放设备，然后在工作线程回调 onPrepared
     */
    public void initSing(final KaraServiceSingInfo info, KaraScoreInfo score, final InfoCallback callback,
                         OnSingErrorListener errorListener) {
        Logger.info(TAG, "initSing: " + info);
        synchronized (lock) {
            if (mode != MODE_NONE || singState != STATE_IDLE) {
                throw new IllegalStateException("initSing in mode " + mode + ", sing state " + singState);
            }
            mode = MODE_SING;
            singState = STATE_INITIALIZING;
        }
        singInfo = info;
        scoreInfo = score;
        singErrorListener = errorListener;
        originState = 0;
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
            if (info.endTime <= 0 || info.endTime > information.getDuration()) {
                info.endTime = information.getDuration();
            }
            if (info.startTime > 0) {
                m4aDecoder.seekTo(info.startTime);
            }
            if (!openSingDevices()) {
                m4aDecoder.release();
                failSing(ErrorCode.ERROR_CODE_3001);
                return;
            }
            synchronized (lock) {
                if (singState != STATE_INITIALIZING) {
                    m4aDecoder.release();
                    return;
                }
                decoder = m4aDecoder;
                singState = STATE_PREPARED;
            }
            callback.onPrepared(information);
        });
    }

    private boolean openSingDevices() {
        int recordMin = AudioRecord.getMinBufferSize(AudioConfig.SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConfig.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(recordMin, BUFFER_SIZE) * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.warn(TAG, "AudioRecord isn't STATE_INITIALIZED");
            releaseDevices();
            return false;
        }
        return openTrack();
    }

    private boolean openTrack() {
        int trackMin = AudioTrack.getMinBufferSize(AudioConfig.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(trackMin, BUFFER_SIZE) * 2,
                AudioTrack.MODE_STREAM);
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Logger.warn(TAG, "AudioTrack isn't STATE_INITIALIZED");
            releaseDevices();
            return false;
        }
        return true;
    }

    private void releaseDevices() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void failSing(final int code) {
        synchronized (lock) {
            mode = MODE_NONE;
            singState = STATE_IDLE;
        }
        final OnSingErrorListener listener = singErrorListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onError(code));
        }
    }

    /**
     * 开始唱歌：delay 毫秒后启动录音与伴奏，启动后在主线程回调 onSingStart
     */
    public void startSing(OnProgressListener progressListener, RecordStartListener scoreListener,
                          CompletionListener startListener, int delay) {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_PREPARED) {
                throw new IllegalStateException("startSing in sing state " + singState);
            }
            singState = STATE_STARTED;
        }
        audioThread = new SingThread(progressListener, startListener, delay);
        audioThread.start();
    }

    public void pauseSing() {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_STARTED) {
                throw new IllegalStateException("pauseSing in sing state " + singState);
            }
            singState = STATE_PAUSED;
        }
    }

    public void resumeSing(CompletionListener startListener, int delay) {
        synchronized (lock) {
            if (mode != MODE_SING || singState != STATE_PAUSED) {
                throw new IllegalStateException("resumeSing in sing state " + singState);
            }
            singState = STATE_STARTED;
            lock.notifyAll();
        }
        if (startListener != null) {
            mainHandler.postDelayed(startListener::onSingStart, Math.max(delay, 0));
        }
    }

    /**
     * 停止唱歌：录音线程结束，伴奏与人声文件保留在 singInfo 给出的路径
     */
    public void stopSing() {
        Logger.info(TAG, "stopSing");
        Thread thread;
        synchronized (lock) {
            if (mode != MODE_SING) {
                throw new IllegalStateException("stopSing in mode " + mode);
            }
            singState = STATE_IDLE;
            lock.notifyAll();
            thread = audioThread;
            audioThread = null;
        }
        joinQuietly(thread);
        synchronized (lock) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (pitchShifter != null) {
                pitchShifter.release();
                pitchShifter = null;
            }
            releaseDevices();
            mode = MODE_NONE;
        }
    }

    /**
     * 原唱/伴奏切换（1 原唱，0 伴奏）
     */
    public boolean setOriginState(byte state) {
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
        triggerTone = tone;
        return true;
    }

    private class SingThread extends Thread {
        private final OnProgressListener progressListener;
        private final CompletionListener startListener;
        private final int delay;

        SingThread(OnProgressListener progressListener, CompletionListener startListener, int delay) {
            super("KaraRecordService-sing");
            this.progressListener = progressListener;
            this.startListener = startListener;
            this.delay = delay;
        }

        @Override
        public void run() {
            KaraServiceSingInfo info = singInfo;
            byte[] obb = new byte[BUFFER_SIZE];
            byte[] mic = new byte[BUFFER_SIZE];
            byte[] shifted = new byte[BUFFER_SIZE];
            M4aDecoder singDecoder = decoder;
            boolean complete = false;
            boolean failed = false;
            boolean deviceRunning = false;
            int appliedTone = 0;
            try (RandomAccessFile obbFile = new RandomAccessFile(info.obbPcmPath, "rw");
                 RandomAccessFile micFile = new RandomAccessFile(info.micPcmPath, "rw")) {
                obbFile.setLength(0);
                micFile.setLength(0);
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                while (true) {
                    synchronized (lock) {
                        while (singState == STATE_PAUSED) {
                            if (deviceRunning) {
                                audioRecord.stop();
                                audioTrack.pause();
                                deviceRunning = false;
                            }
                            lock.wait();
                        }
                        if (singState != STATE_STARTED) {
                            break;
                        }
                    }
                    if (!deviceRunning) {
                        audioRecord.startRecording();
                        audioTrack.play();
                        if (!deviceRunningOnce) {
                            deviceRunningOnce = true;
                            if (startListener != null) {
                                mainHandler.post(startListener::onSingStart);
                            }
                        }
                        deviceRunning = true;
                    }
                    int count = singDecoder.decode(obb.length, obb);
                    if (count <= 0 || playTime >= info.endTime) {
                        complete = true;
                        break;
                    }
                    obbFile.write(obb, 0, count);
                    info.obbReady = true;
                    byte[] out = obb;
                    int outCount = count;
                    if (triggerTone != appliedTone) {
                        appliedTone = triggerTone;
                        if (pitchShifter == null) {
                            pitchShifter = new PitchShiftImplement();
                            pitchShifter.init(AudioConfig.SAMPLE_RATE, AudioConfig.CHANNELS_STEREO, 0);
                        }
                        pitchShifter.setPitchShift(appliedTone);
                    }
                    if (appliedTone != 0 && pitchShifter != null) {
                        System.arraycopy(obb, 0, shifted, 0, count);
                        int n = pitchShifter.process(shifted, count);
                        if (n >= 0) {
                            out = shifted;
                            outCount = n;
                        }
                    }
                    audioTrack.write(out, 0, outCount);
                    int read = readMic(mic, count);
                    if (read < 0) {
                        Logger.warn(TAG, "AudioRecord.read failed: " + read);
                        failSing(ErrorCode.ERROR_CODE_3007);
                        failed = true;
                        break;
                    }
                    micFile.write(mic, 0, read);
                    playTime += (int) AudioUtils.byteSizeToTimeMillis(count);
                    final int now = playTime;
                    final int duration = info.endTime;
                    mainHandler.post(() -> progressListener.onProgressUpdate(now, duration));
                }
            } catch (IOException e) {
                Logger.error(TAG, "sing file error", e);
                failSing(ErrorCode.ERROR_CODE_3010);
                failed = true;
            } catch (InterruptedException e) {
                Logger.warn(TAG, "sing interrupted");
            }
            if (deviceRunning) {
                audioRecord.stop();
                audioTrack.stop();
            }
            if (failed) {
                // The sing is over (failSing left the service idle), so nothing else releases these.
                synchronized (lock) {
                    if (decoder == singDecoder) {
                        decoder.release();
                        decoder = null;
                        releaseDevices();
                    }
                }
            }
            if (complete) {
                synchronized (lock) {
                    if (singState == STATE_STARTED) {
                        singState = STATE_COMPLETE;
                    }
                }
                mainHandler.post(progressListener::onComplete);
            }
        }

        private boolean deviceRunningOnce;

        private int readMic(byte[] buffer, int size) {
            int total = 0;
            while (total < size) {
                int read = audioRecord.read(buffer, total, size - total);
                if (read < 0) {
                    return read;
                }
                if (read == 0) {
                    break;
                }
                total += read;
            }
            return total;
        }
    }

    // ---------------------------------------------------------------- playback

    /**
     * 初始化回放：回放上次唱歌的人声与伴奏 PCM 文件
     */
    public void initPlayback(final InfoCallback callback, final ErrorListener errorListener) {
        synchronized (lock) {
            if (mode == MODE_SING) {
                throw new IllegalStateException("initPlayback while singing");
            }
            if (mode == MODE_PLAYBACK && playState != STATE_IDLE) {
                throw new IllegalStateException("initPlayback in play state " + playState);
            }
            mode = MODE_PLAYBACK;
            playState = STATE_INITIALIZING;
        }
        final KaraServiceSingInfo info = singInfo;
        worker.post(() -> {
            File micFile = info == null || info.micPcmPath == null ? null : new File(info.micPcmPath);
            if (micFile == null || micFile.length() == 0) {
                failPlayback(errorListener, ErrorCode.ERROR_CODE_2008);
                return;
            }
            if (!openTrack()) {
                failPlayback(errorListener, ErrorCode.ERROR_CODE_2004);
                return;
            }
            M4AInformation information = new M4AInformation();
            information.setSampleRate(AudioConfig.SAMPLE_RATE);
            information.setChannels(AudioConfig.CHANNELS_STEREO);
            information.setDuration(info.startTime + (int) AudioUtils.byteSizeToTimeMillis((int) micFile.length()));
            synchronized (lock) {
                if (playState != STATE_INITIALIZING) {
                    return;
                }
                playTime = info.startTime;
                playState = STATE_PREPARED;
            }
            callback.onPrepared(information);
        });
    }

    private void failPlayback(ErrorListener errorListener, int code) {
        synchronized (lock) {
            mode = MODE_NONE;
            playState = STATE_IDLE;
        }
        releaseDevices();
        if (errorListener != null) {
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

    public void startPlayback(OnProgressListener progressListener) {
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_PREPARED) {
                throw new IllegalStateException("startPlayback in play state " + playState);
            }
            playState = STATE_STARTED;
        }
        audioThread = new PlaybackThread(progressListener);
        audioThread.start();
    }

    public void pausePlayback() {
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_STARTED) {
                throw new IllegalStateException("pausePlayback in play state " + playState);
            }
            playState = STATE_PAUSED;
        }
    }

    public void resumePlayback() {
        synchronized (lock) {
            if (mode != MODE_PLAYBACK || playState != STATE_PAUSED) {
                throw new IllegalStateException("resumePlayback in play state " + playState);
            }
            playState = STATE_STARTED;
            lock.notifyAll();
        }
    }

    public void stopPlayback() {
        Thread thread;
        synchronized (lock) {
            if (mode != MODE_PLAYBACK) {
                return;
            }
            playState = STATE_IDLE;
            lock.notifyAll();
            thread = audioThread;
            audioThread = null;
        }
        joinQuietly(thread);
        synchronized (lock) {
            releaseDevices();
            mode = MODE_NONE;
        }
    }

    /**
     * 定位回放位置（毫秒）；回放线程执行后回调，未开始回放时立即执行并回调
     */
    public void seekTo(int position, SeekCallback callback) {
        synchronized (lock) {
            if (mode == MODE_PLAYBACK && (playState == STATE_STARTED || playState == STATE_PAUSED)) {
                seekRequest = position;
                seekCallback = callback;
                lock.notifyAll();
                return;
            }
            playTime = position;
        }
        if (callback != null) {
            callback.onSeekComplete();
        }
    }

    /**
     * 当前回放（或唱歌）位置，毫秒
     */
    public int getPlayTime() {
        return playTime;
    }

    private class PlaybackThread extends Thread {
        private final OnProgressListener progressListener;

        PlaybackThread(OnProgressListener progressListener) {
            super("KaraRecordService-playback");
            this.progressListener = progressListener;
        }

        @Override
        public void run() {
            KaraServiceSingInfo info = singInfo;
            AudioDataHandler handler = audioDataHandler;
            PcmBuffer micBuffer = new PcmBuffer(BUFFER_SIZE);
            PcmBuffer obbBuffer = new PcmBuffer(BUFFER_SIZE);
            PcmBuffer outBuffer = new PcmBuffer(BUFFER_SIZE);
            boolean complete = false;
            try (RandomAccessFile micFile = new RandomAccessFile(info.micPcmPath, "r");
                 RandomAccessFile obbFile = info.obbPcmPath != null && new File(info.obbPcmPath).exists()
                         ? new RandomAccessFile(info.obbPcmPath, "r") : null) {
                seekFiles(micFile, obbFile, info, playTime);
                if (handler != null) {
                    handler.begin();
                }
                audioTrack.play();
                while (true) {
                    SeekCallback doneSeek = null;
                    synchronized (lock) {
                        while (playState == STATE_PAUSED && seekRequest < 0) {
                            audioTrack.pause();
                            lock.wait();
                        }
                        if (playState != STATE_STARTED && playState != STATE_PAUSED) {
                            break;
                        }
                        if (seekRequest >= 0) {
                            playTime = seekRequest;
                            seekRequest = -1;
                            doneSeek = seekCallback;
                            seekCallback = null;
                        }
                    }
                    if (doneSeek != null) {
                        seekFiles(micFile, obbFile, info, playTime);
                        if (handler != null) {
                            handler.begin();
                        }
                        doneSeek.onSeekComplete();
                        continue;
                    }
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        audioTrack.play();
                    }
                    int count = readFully(micFile, micBuffer.data);
                    if (count <= 0) {
                        complete = true;
                        break;
                    }
                    int obbCount = obbFile == null ? 0 : readFully(obbFile, obbBuffer.data);
                    Arrays.fill(obbBuffer.data, Math.max(obbCount, 0), count, (byte) 0);
                    micBuffer.readOffset = count;
                    obbBuffer.readOffset = count;
                    int outCount = -1;
                    if (handler != null) {
                        int shifted = handler.process(obbBuffer, 0);
                        if (shifted >= 0) {
                            obbBuffer.readOffset = shifted;
                        }
                        handler.process(micBuffer, 1);
                        outCount = handler.mix(obbBuffer, micBuffer, outBuffer);
                    }
                    if (outCount < 0) {
                        outCount = mixPcm(obbBuffer.data, micBuffer.data, outBuffer.data, count);
                    }
                    if (!audioEnabled) {
                        Arrays.fill(outBuffer.data, 0, outCount, (byte) 0);
                    }
                    audioTrack.write(outBuffer.data, 0, outCount);
                    playTime += (int) AudioUtils.byteSizeToTimeMillis(count);
                    final int now = playTime;
                    final int duration = info.startTime + (int) AudioUtils.byteSizeToTimeMillis((int) micFile.length());
                    if (progressListener != null) {
                        mainHandler.post(() -> progressListener.onProgressUpdate(now, duration));
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "playback file error", e);
            } catch (InterruptedException e) {
                Logger.warn(TAG, "playback interrupted");
            }
            audioTrack.stop();
            if (handler != null) {
                handler.end();
            }
            if (complete) {
                synchronized (lock) {
                    if (playState == STATE_STARTED) {
                        playState = STATE_COMPLETE;
                    }
                }
                if (progressListener != null) {
                    mainHandler.post(progressListener::onComplete);
                }
            }
        }
    }

    private static void seekFiles(RandomAccessFile micFile, RandomAccessFile obbFile, KaraServiceSingInfo info,
                                  int position) throws IOException {
        micFile.seek(AudioUtils.timeToByteOffset(Math.max(position - info.startTime, 0)));
        if (obbFile != null) {
            obbFile.seek(AudioUtils.timeToByteOffset(Math.max(position - info.startTime, 0)));
        }
    }

    private static int readFully(RandomAccessFile file, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = file.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    /**
     * Sums two 16-bit little-endian PCM streams, clipped.
     */
    static int mixPcm(byte[] a, byte[] b, byte[] out, int count) {
        for (int i = 0; i + 1 < count; i += 2) {
            int sa = (short) ((a[i] & 0xff) | (a[i + 1] << 8));
            int sb = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sa + sb));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return count;
    }

    private static void joinQuietly(Thread thread) {
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
