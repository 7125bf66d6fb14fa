/*
 * Plays a decoded M4A track mixed with a raw PCM mic recording, or a repaired copy of it, through
 * a 44.1 kHz stereo 16-bit AudioTrack. start(InfoCallback) opens the decoder and the track, then
 * launches a PlaybackThread. The public start, pause, stop and seekTo calls only change the shared
 * state object and notify it: 2 is prepared, 16 playing, 32 paused, 64 complete, 128 stopped and
 * 256 error. The thread waits on that object, and while playing it reads one decoded chunk and one
 * mic chunk, pads them to equal length, mixes them and writes the result. Queued seek requests are
 * applied by the thread, which moves the decoder and the PCM files together and releases
 * everything once the state reaches 128 or 256.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.karaoke.decodesdk.AudioDecoder;
import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.decodesdk.M4aDecoder;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.InfoCallback;
import com.tencent.karaoke.recordsdk.media.OnProgressListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 播放M4A解码数据与MIC PCM数据的混合
 */
public class M4aPcmPlayer extends PlaybackPlayerBase {
    private static final String TAG = "KaraPcmM4aPlayer";
    private AudioTrack audioTrack;
    private String mixedPath;
    private AudioDecoder decoder; //解码器
    private Thread playbackThread;
    private M4AInformation audioInfo = new M4AInformation();
    private String m4aPath;
    /**
     * Offset of the mic recording relative to the M4A; seeks subtract it before converting a time
     * to a file byte offset.
     */
    private int startTime;
    /**
     * Only the five-argument constructor sets this; the other constructors leave it false.
     */
    private boolean decodeFlag; //传给解码器init的标志

    public M4aPcmPlayer(String sourcePath, String sourcePath2, String m4aPath, int time) {
        super(sourcePath, sourcePath2);
        this.m4aPath = m4aPath;
        startTime = time; //起始时间偏移
    }

    /**
     * @param decodeFlag 传给解码器init的标志
     */
    public M4aPcmPlayer(String sourcePath, String sourcePath2, String m4aPath, int time, boolean decodeFlag) {
        super(sourcePath, sourcePath2);
        this.m4aPath = m4aPath;
        startTime = time; //起始时间偏移
        this.decodeFlag = decodeFlag;
    }

    //增加修正后的MIC数据播放
    public M4aPcmPlayer(String sourcePath, String sourcePath2, String micRepairPcmPath, String m4aPath, int time) {
        // decodeFlag stays false with this constructor.
        super(sourcePath, sourcePath2, micRepairPcmPath);
        this.m4aPath = m4aPath;
        startTime = time; //起始时间偏移
    }

    @Override
    public void start(InfoCallback callback) {
        // File.length() is 0 for a missing file too, so an absent mic file also fails here with
        // -2008, before any decoder is created.
        Logger.info(TAG, String.format("Mic: %s, Obb: %s, M4A: %s, startTime: %d", sourcePath, secondaryPath, m4aPath, startTime));
        //mic文件大小为0则报错
        File tempMic = new File(sourcePath);
        if (tempMic.length() == 0) {
            Logger.warn(TAG, "mic file size is 0");
            state.setState(256);
            notifyError(-2008);
            return;
        }
        decoder = new M4aDecoder();
        // Any non-zero init result is treated as failure, and the decoder is not released on this
        // path.
        if (decoder.init(m4aPath, decodeFlag) != 0) {
            state.setState(256);
            notifyError(-2006);
            return;
        }

        audioInfo = decoder.getAudioInformation();
        // initAudioTrack has already set state 256 and notified the error; the playback thread
        // never starts, so finish() will not run, and this branch releases the decoder and clears
        // the listeners itself.
        if (!initAudioTrack()) {
            decoder.release();
            decoder = null;
            progressListeners.clear();
            errorListeners.clear();
            seekRequests.clear();
            return;
        }
        playbackThread = new PlaybackThread("KaraPcmM4aPlayer-PlaybackThread-" + System.currentTimeMillis());
        playbackThread.start();
        // onPrepared fires only after the state is 2, and the thread idles in that state until
        // start() moves it to 16.
        state.setState(2);
        callback.onPrepared(audioInfo);
    }

    private boolean initAudioTrack() {
        int minBuff = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuff != AudioTrack.ERROR_BAD_VALUE && minBuff != AudioTrack.ERROR) {
            // The track gets twice the larger of minBuff and 8192: a minBuff of 3528 gives 8192
            // and a 16384-byte track, while 14144 gives 28288.
            int bufferSize = minBuff >= 8192 ? minBuff : 8192;
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
                    AudioTrack.MODE_STREAM);
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Logger.warn(TAG, "AudioTrack isn't STATE_INITIALIZED");
                state.setState(256);
                audioTrack.release();
                audioTrack = null;
                notifyError(-2004);
                return false;
            }
            // The track is started at once; silence plays until the thread writes data, and pause
            // handling in run() toggles it later.
            audioTrack.play();
            return true;
        }
        Logger.warn(TAG, "AudioTrack.getMinBufferSize failed: " + minBuff);
        state.setState(256);
        notifyError(-2004);
        return false;
    }

    @Override
    public void start() {
        Logger.info(TAG, "start");
        synchronized (state) {
            if (state.hasState(16)) {
                Logger.info(TAG, "current state has been 16");
                return;
            } else if (state.isAnyState(2, 32)) {
                state.setState(16);
                state.notifyAll();
            } else if (state.hasState(64)) {
                Logger.warn(TAG, "start -> current state:" + state.toString());
                return;
            } else {
                throw new IllegalStateException(state.toString());
            }
        }
    }

    @Override
    public void pause() {
        Logger.info(TAG, "pause");
        synchronized (state) {
            if (state.hasState(32)) {
                Logger.info(TAG, "current state has been 32");
                return;
            } else if (state.hasState(16)) {
                state.setState(32);
                return;
            } else if (state.hasState(64)) {
                Logger.warn(TAG, "pause -> current state:" + state.toString());
                return;
            } else {
                throw new IllegalStateException(state.toString());
            }
        }
    }

    @Override
    public void resume() {
        Logger.info(TAG, "resume, delegate to start");
        start();
    }

    @Override
    public void stop() {
        Logger.info(TAG, "stop");
        synchronized (state) {
            if (state.hasState(128)) {
                Logger.info(TAG, "current state has been 128");
                return;
            } else if (state.isAnyState(256, 2, 16, 32, 64)) {
                state.setState(128);
                state.notifyAll();
            } else {
                Logger.error(TAG, "stop error mCurrentState = " + state);
                throw new IllegalStateException("Curent state: " + state);
            }
        }
        // Blocks until finish() has released the files, track and decoder; the join is skipped
        // when stop runs on the playback thread itself, for example from a listener callback,
        // since a thread cannot wait for its own end.
        if (playbackThread != null && playbackThread.isAlive()) {
            if (Thread.currentThread().getId() != playbackThread.getId()) {
                try {
                    playbackThread.join();
                } catch (InterruptedException e) {
                    Logger.printException(TAG, e);
                }
            }
        }
    }

    @Override
    public void seekTo(final int position, final SeekCallback callback) {
        Logger.info(TAG, "seekTo, position: " + position + ", state: " + state);
        super.seekTo(position, callback);
        synchronized (state) {
            if (state.isAnyState(32, 2)) {
                state.notifyAll();
            } else if (state.isAnyState(128)) {
                callback.onSeekComplete();
            }
        }
    }

    /**
     * 播放线程
     */
    private class PlaybackThread extends AudioWorkerThread {
        /**
         * mainFile is the mic PCM; accompFile is the repaired mic PCM and stays null when no
         * repair path is given.
         */
        private RandomAccessFile mainFile = null;
        private RandomAccessFile accompFile = null;

        /**
         * Set when the decoder or the mic files are exhausted and nothing is left in the
         * accumulation buffers; seekToPosition clears them again.
         */
        private boolean leftEof = false;
        private boolean rightEof = false;

        /**
         * Running byte count used to rewind the mic files when a decoded chunk is shorter; seeks
         * replace it with the frame offset from seekToPosition.
         */
        private int bytesPlayed = 0;
        private int underrunCount = 0;

        /**
         * These buffers collect callback-processed bytes across reads until a full chunk is
         * available.
         */
        private ByteBuffer leftBuffer = ByteBuffer.allocate(8192 * 2);
        private ByteBuffer rightBuffer = ByteBuffer.allocate(8192 * 2);


        public PlaybackThread(String name) {
            super(name, 8192);
        }

        @Override
        protected int prepare() {
            Logger.info(TAG, "initResource begin.");
            int returnCode = -1;
            try {
                mainFile = new RandomAccessFile(sourcePath, "r");
                if (!TextUtils.isEmpty(micRepairPcmPath)) { //有修正MIC文件才生成raf
                    accompFile = new RandomAccessFile(micRepairPcmPath, "r");
                }
                returnCode = 0;
            } catch (IOException e) {
                state.setState(256);
                notifyError(-2001);
            }
            return returnCode;
        }

        @Override
        protected boolean isDone() {
            return false;
        }

        /**
         * 读取M4A解码数据和MIC数据，以便进行混音
         */
        @Override
        protected int readInput() {
            // Decoded data is read first; when the decoder is exhausted the player becomes
            // complete (64) without reading the mic.
            int ret = readLeftChannel();
            if (ret < 0) {
                state.setState(64);
                return ret;
            }
            try {
                ret = readRightChannel();
            } catch (IOException e) {
                Logger.warn(TAG, "getAudioData -> " + e.getMessage());
                state.setState(256);
                notifyError(-2003);
                return -1;
            }

            // Both chunks must be the same length before mixing. If decoded data is longer and the
            // mic read hit end of file (readOffset -1), the mic chunk becomes silence of the decoded
            // length, so the track keeps playing after the mic file ends.
            if (recordBuffer.readOffset > readBuffer.readOffset) {

                // Example: decoded 8192 bytes and the mic at end of file (-1) give 8192 zero mic
                // bytes.
                if (readBuffer.readOffset == -1) {
                    int length = recordBuffer.readOffset;
                    for (int i = 0; i < length; i++) {
                        readBuffer.data[i] = 0;
                    }
                    ret = readBuffer.readOffset = length;
                } else {
                    // When the mic chunk is short but not at end of file, its tail is zeroed and
                    // the decoded length is used.
                    for (int i = readBuffer.readOffset; i < bufferSize; i++) {
                        readBuffer.data[i] = 0;
                    }
                    ret = recordBuffer.readOffset;
                }
            } else if (recordBuffer.readOffset < readBuffer.readOffset) {

                // When the mic chunk is longer, a decoded length of 0 yields a silent decoded
                // chunk of the mic length.
                if (recordBuffer.readOffset == 0) {
                    int length = readBuffer.readOffset;
                    for (int i = 0; i < length; i++) {
                        recordBuffer.data[i] = 0;
                    }
                    ret = recordBuffer.readOffset = length;
                } else {
                    // Otherwise both chunks are cut to the decoded length, and the mic files are
                    // rewound so the unused mic bytes are read again next time. Example:
                    // bytesPlayed 8192, ret 4001 and a startTime offset of 0 give 12193, which is
                    // rounded to 12194 so the seek lands on a 16-bit sample boundary.
                    ret = recordBuffer.readOffset;
                    int seekPosition = bytesPlayed + ret
                            - AudioUtils.timeToByteOffset(startTime);
                    //修改seek位置为双数
                    if (seekPosition % 2 != 0) {
                        seekPosition += 1;
                    }
                    try {
                        mainFile.seek(seekPosition);
                        if (null != accompFile) {
                            accompFile.seek(seekPosition);
                        }
                    } catch (IOException ex) {
                        state.setState(256);
                        notifyError(-2003);
                        return -1;
                    }
                }
            } else {
                ret = recordBuffer.readOffset;
            }

            // A non-positive aligned length means neither source gave data; run() retries on its
            // next loop pass.
            if (ret <= 0) {
                Logger.warn(TAG, "getAudioData -> read no data");
                return -1;
            } else if (ret < bufferSize) {
                Logger.info(TAG, "getAudioData -> file read count : " + ret);
                for (int i = ret; i < bufferSize; i++) {

                    recordBuffer.data[i] = 0;
                    readBuffer.data[i] = 0;
                }
                ret = recordBuffer.readOffset = readBuffer.readOffset = bufferSize;
            }
            // bytesPlayed grows by the padded length when padding occurred.
            bytesPlayed += ret;
            return 0;
        }

        /**
         * Returns the byte count placed in recordBuffer, or -1 at end. A decoder error sets state
         * 256 with -2010, and a decode of 0 bytes counts as end.
         */
        private int readLeftChannel() {
            if (leftEof) {
                return -1;
            }

            int ret = -1;
            do {
                ret = decoder.decode(recordBuffer.data.length, recordBuffer.data);
                if (ret < 0) {
                    state.setState(256);
                    notifyError(-2010);
                    Logger.warn(TAG, "getLeftAudioData -> mAacDecoder.decode return " + ret);
                    return -1;
                } else if (ret == 0) {
                    Logger.info(TAG, "getLeftAudioData -> decode to end. mAacDecoder.decode return:"
                            + ret);
                    ret = -1;
                }
                recordBuffer.readOffset = ret;
                if (null != callback) {
                    // The callback processes the chunk in place for channel 0; its positive result
                    // is the number of output bytes in recordBuffer.data.
                    int retCb = callback.process(recordBuffer, 0);
                    if (retCb > 0) {
                        leftBuffer.put(recordBuffer.data, 0, retCb);
                        ((Buffer) leftBuffer).flip();
                        // Fewer bytes than a full chunk are kept, and the loop decodes more; once
                        // a full chunk has accumulated it is copied out and the rest is kept for
                        // the next call.
                        if (leftBuffer.remaining() < recordBuffer.data.length) {
                            //数据不够
                            Logger.info(TAG, "getLeftAudioData -> "
                                    + "process ret:" + retCb + ", remaining:"
                                    + leftBuffer.remaining());
                            leftBuffer.compact();
                        } else {
                            leftBuffer.get(recordBuffer.data);
                            leftBuffer.compact();
                            ret = recordBuffer.readOffset = recordBuffer.data.length;

                            break;
                        }
                    } else if (retCb == 0) {
                        Logger.info(TAG, "getLeftAudioData ->  ret:" + retCb);
                    } else {
                        //读完了
                        ((Buffer) leftBuffer).flip();
                        int remaining = leftBuffer.remaining();
                        Logger.info(TAG, "getLeftAudioData -> buffer remaining:" + remaining
                                + " ret:" + retCb);
                        if (remaining > recordBuffer.data.length) {
                            leftBuffer.get(recordBuffer.data);
                            ret = recordBuffer.readOffset = recordBuffer.data.length;
                            leftBuffer.compact();
                        } else if (remaining > 0) {
                            leftBuffer.get(recordBuffer.data, 0, remaining);
                            leftBuffer.compact();
                        } else {
                            leftBuffer.compact();
                            // leftEof is set only when the decoder has ended and no processed
                            // bytes remain, so the tail still plays first.
                            if (ret < 0 && remaining == 0) {
                                Logger.info(TAG, "getLeftAudioData -> read finish:" + ret);
                                leftEof = true;
                            }
                        }
                        break;
                    }
                } else {
                    // Without a callback the raw decoded chunk is returned as is.
                    if (ret < 0) {
                        leftEof = true;
                    }
                    break;
                }
            } while (true);

            return ret;
        }

        /**
         * Mirrors readLeftChannel for the mic side, channel 1, and throws IOException from file
         * reads and seeks.
         */
        private int readRightChannel() throws IOException {
            if (rightEof) {
                return -1;
            }

            int ret = -1;
            int readPosition = 0;
            do {
                // The mic file is always read, even when the repaired read below replaces its
                // data, so the file position still advances.
                ret = mainFile.read(readBuffer.data);
                readPosition = (int) mainFile.getChannel().position();

                // With repair enabled the repaired file supplies the data; otherwise the repaired
                // file is kept at the same position as the mic file, so a later switch stays in
                // step.
                if (null != accompFile) {
                    if (micRepairEnabled) {
                        ret = accompFile.read(readBuffer.data);
                        readPosition = (int) accompFile.getChannel().position();
                    } else {
                        accompFile.seek(mainFile.getChannel().position());
                    }
                }

                // Example: reading 8192 bytes that leaves the position at 16384 gives a
                // writeOffset of 8192, the file offset where this chunk starts.
                if (ret > 0) {
                    readBuffer.readOffset = ret;
                    //根据read回来以后position的位置计算当前buffer中sample真实的起始位置
                    readBuffer.writeOffset = readPosition - ret;
                } else {
                    readBuffer.readOffset = ret;
                    // A failed or end-of-file read leaves readOffset at ret (-1 at end) and hands the
                    // callback a silent buffer.
                    Arrays.fill(readBuffer.data, (byte) 0);
                }
                if (callback != null) {
                    int retCb = callback.process(readBuffer, 1);
                    if (retCb > 0) {
                        rightBuffer.put(readBuffer.data, 0, retCb);
                        ((Buffer) rightBuffer).flip();
                        if (rightBuffer.remaining() < readBuffer.data.length) {
                            rightBuffer.compact();
                        } else {
                            rightBuffer.get(readBuffer.data);
                            rightBuffer.compact();
                            ret = readBuffer.readOffset = readBuffer.data.length;
                            break;
                        }

                    } else if (retCb == 0) {
                        Logger.info(TAG, "getRightAudioData ->  ret:" + retCb);
                    } else {
                        //读完了
                        ((Buffer) rightBuffer).flip();
                        int remaining = rightBuffer.remaining();
                        Logger.info(TAG, "getRightAudioData -> buffer remaining:" + remaining
                                + " ret:" + retCb);
                        if (remaining > readBuffer.data.length) {
                            rightBuffer.get(readBuffer.data);
                            ret = readBuffer.data.length;
                            rightBuffer.compact();
                        } else if (remaining > 0) {
                            rightBuffer.get(readBuffer.data, 0, remaining);
                            rightBuffer.compact();
                        } else {
                            rightBuffer.compact();
                            if (ret < 0 && remaining == 0) {
                                Logger.info(TAG, "getRightAudioData -> read finish:" + ret);
                                rightEof = true;
                            }
                        }
                        break;
                    }
                } else {
                    if (ret < 0) {
                        rightEof = true;
                    }
                    break;
                }
            } while (true);
            return ret;
        }

        @Override
        protected int processData() {
            if (callback != null) {
                return callback.mix(recordBuffer, readBuffer, writeBuffer);
            } else {
                System.arraycopy(recordBuffer.data, 0, writeBuffer.data, 0, recordBuffer.readOffset);
                writeBuffer.readOffset = recordBuffer.readOffset;
                return recordBuffer.readOffset;
            }
        }

        @Override
        protected int writeOutput() {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                audioTrack.play();
            }
            int ret;
            ret = audioTrack.write(writeBuffer.data, 0, writeBuffer.readOffset);
            if (ret != AudioTrack.ERROR_INVALID_OPERATION && ret != AudioTrack.ERROR_BAD_VALUE) {
                // getUnderrunCount exists only on newer API levels; only increases are logged.
                if (Build.VERSION.SDK_INT > 24) {
                    int bufferUnderrun = audioTrack.getUnderrunCount();
                    if (bufferUnderrun > underrunCount) {
                        Logger.info(TAG, "run -> UnderrunCount:" + bufferUnderrun);
                        underrunCount = bufferUnderrun;
                    }
                }

                // Under the state lock a pending seek is applied between chunks. When one is
                // applied, position was already set by seekToPosition; otherwise it follows the
                // decoder's current time before the listeners get it.
                synchronized (state) {

                    int newPosition = decoder.getCurrentTime();
                    int seekPosition = seekToPosition(mainFile, accompFile);
                    if (seekPosition > -1) {
                        bytesPlayed = seekPosition;
                    } else {
                        position = newPosition;
                    }
                    for (OnProgressListener listener : progressListeners) {
                        listener.onProgressUpdate(position, audioInfo.getDuration());
                    }
                }
            } else {
                Logger.warn(TAG, "AudioTrack write fail: " + ret);
                state.setState(256);
                notifyError(-2000);
                return -1;
            }
            return 0;
        }

        @Override
        protected int finish() {
            Logger.info(TAG, "releaseResource begin.");
            stopped = true;
            if (null != mainFile) {
                try {
                    mainFile.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, "IOException happen:" + ex.getMessage());
                }
            }
            if (null != accompFile) {
                try {
                    accompFile.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, "IOException happen:" + ex.getMessage());
                }
            }


            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                Logger.info(TAG, "releaseResource -> release AudioTrack");
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }

            // The decoder and the listener and seek lists are released here, so the player cannot
            // be reused after stop.
            decoder.release();
            decoder = null;
            progressListeners.clear();
            errorListeners.clear();
            seekRequests.clear();
            return 0;
        }

        @Override
        public void run() {
            Logger.info(TAG, getName() + " begin");
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int resourcesInitializeRet = prepare();
            if (resourcesInitializeRet < 0) {
                Logger.warn(TAG, "run -> initResource error");
            }
            while (true) {
                if (state.hasState(2)) { // 等待开始，期间处理seek
                    synchronized (state) {
                        while (state.hasState(2)) {
                            // A seek is applied on every wake while still prepared, since seekTo
                            // notifies in that state.
                            int seekPosition = seekToPosition(mainFile, accompFile);
                            if (seekPosition > -1) {
                                bytesPlayed = seekPosition;
                            }
                            state.waitWhileState(2);
                        }
                    }
                }

                if (state.hasState(16)) { //播放数据
                    if (readInput() < 0) {
                        Logger.warn(TAG, "run -> get AudioData failed");
                        continue;
                    }
                    if (processData() < 0) {
                        continue;
                    }
                    if (writeOutput() < 0) {
                        Logger.warn(TAG, "run -> output AudioData failed");
                        continue;
                    }
                }

                if (state.hasState(32)) { // 暂停状态
                    synchronized (state) {
                        while (state.hasState(32)) {
                            // The track is paused only while it is playing, so repeated wakes do
                            // not pause it twice.
                            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) { //播放停顿
                                audioTrack.pause();
                            }
                            //waitToStart
                            state.waitWhileState(32);
                            // A seek is applied after each wake, so seeks made while paused take
                            // effect before playback resumes.
                            int seekPosition = seekToPosition(mainFile, accompFile);
                            if (seekPosition > -1) {
                                bytesPlayed = seekPosition;
                            }


                        }
                        // Leaving pause for stop skips the restart of the track.
                        if (state.hasState(16)) {
                            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) { //恢复播放
                                audioTrack.play();
                            }
                        }
                    }
                }

                // Listeners get onComplete once; the thread then waits until stop moves it to 128.
                if (state.hasState(64)) {
                    for (OnProgressListener listener : progressListeners) {
                        listener.onComplete();
                    }

                    state.waitWhileState(64);
                }

                // Both stop and error end the thread through finish().
                if (state.isAnyState(128, 256)) { // 停止状态
                    Logger.info(TAG, "run -> quit for " + state);
                    finish();
                    Logger.info(TAG, getName() + " exit");
                    break;
                }
            }
        }

        /**
         * Returns -1 when there is no pending seek, -2 when a file seek fails (with no decoder
         * seek or callback), and otherwise the frame offset of the time the decoder reached.
         */
        private int seekToPosition(RandomAccessFile mainFile, RandomAccessFile accompFile) {
            // 获取需要跳转的时间点
            PlaySeekRequest request;

            synchronized (seekRequests) {
                if (seekRequests.isEmpty()) {
                    return -1;
                } else {
                    // Only the newest request is applied; older ones are dropped without their
                    // callbacks being run.
                    request = seekRequests.getLast();
                    seekRequests.clear();
                }
            }

            // Mic byte offsets count from startTime: with startTime 5000 and a seek to 8000 the
            // files move to the offset of 3000 ms. Seeks before startTime leave the files in
            // place.
            if (request.seekPosition >= startTime) {
                int byteOffset = AudioUtils.timeToByteOffset(request.seekPosition - startTime);
                Logger.info(TAG, "execSeek, " + request + ", byteOffset: " + byteOffset);
                try {
                    mainFile.seek(byteOffset);
                    if (null != accompFile) {
                        accompFile.seek(byteOffset);
                    }
                    Logger.info(TAG, "checkSeek -> file length:" + mainFile.length()
                            + ", file position:" + mainFile.getFilePointer());
                    // rightEof is cleared only when the files actually moved.
                    rightEof = false;
                } catch (IOException ex) {
                    Logger.printException(TAG, ex);
                    return -2;
                }
            } else {
                Logger.warn(TAG, "execSeek -> seekPosition:" + request.seekPosition + ", mStartTime:"
                        + startTime);
            }


            int seekPosition = 0;
            // The decoder may settle on a time other than the one requested; the frame offset
            // comes from that returned time.
            seekPosition = decoder.seekTo(request.seekPosition);
            int rst = AudioUtils.timeToFrameOffset(seekPosition, decoder.getFrameSize());
            leftEof = false;
            // The callback is restarted and both accumulation buffers are emptied, so bytes
            // processed before the seek are not played after it.
            if (callback != null) {
                callback.begin();
                ((Buffer) leftBuffer).clear();
                ((Buffer) rightBuffer).clear();
            }

            // Progress reports the requested time, not the decoder's returned time.
            position = request.seekPosition;

            request.listener.onSeekComplete();
            return rst;
        }
    }
}
