/*
 * Mixes an accompaniment PCM buffer and a recorded-voice PCM buffer through a KaraMixer into an
 * output buffer, acting as the AudioDataHandler the record service calls. initMixer builds the
 * mixer from the shared config, and setMix updates that config. processAudioData runs each mix
 * under the object lock and marks itself as processing. A release that arrives while processing is
 * only flagged, and processAudioData finishes it once the mix returns.
 */
package com.tencent.qqmusicbaby.babysing.play;

import android.util.Log;

import com.tencent.karaoke.audiobasesdk.KaraMixer;
import com.tencent.karaoke.audiobasesdk.MixConfig;
import com.tencent.karaoke.recordsdk.media.audio.AudioDataHandler;
import com.tencent.karaoke.recordsdk.media.audio.PcmBuffer;

/**
 * 混音器，负责将伴奏与录音数据混合
 */
public class BaseAecController implements AudioDataHandler {

    private static final String TAG = "BaseAECtr";
    /**
     * Owned by this controller: setMix copies values into it, initMixer hands it to init, and
     * every mix call passes it again, so the current values are used on each buffer.
     */
    protected MixConfig config = new MixConfig();

    public KaraMixer mixer;

    /**
     * True only while processAudioData is running; release reads it to decide whether to defer.
     */
    protected volatile boolean processing;

    /**
     * Starts true so begin() does nothing until initMixer has built a mixer.
     */
    protected volatile boolean released = true;

    /**
     * Set when release is asked for during a mix, so processAudioData calls release again after
     * the mix finishes.
     */
    protected volatile boolean releasePending;

    public void initMixer() {
        mixer = new KaraMixer();
        // The mixer is initialised with whatever config holds now, so a setMix made before
        // initMixer takes effect at init.
        mixer.init(config);
        released = false;
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        Log.i(TAG, "release begin.");
        // 正在混音时推迟到混音结束后再释放
        if (processing) {
            releasePending = true;
            return;
        }
        // Clears the deferred request, so the release called at the end of processAudioData does
        // not repeat itself.
        releasePending = false;

        released = true;

        if (mixer != null) {
            mixer.destory();
        }
        mixer = null;
    }

    public void setMix(MixConfig config) {
        Log.i(TAG, "setMix -> " + config);
        // Field values are copied rather than the caller's object kept, so later changes to the
        // caller's object do not reach this config; the mixer, however, is given the caller's
        // object.
        this.config.channel = config.channel;
        this.config.leftVolum = config.leftVolum;
        this.config.rightDelay = config.rightDelay;
        this.config.rightVolum = config.rightVolum;
        this.config.sampleRate = config.sampleRate;
        this.config.mIsAcapella = config.mIsAcapella;
        if (mixer != null) {
            mixer.setMix(config);
        }
    }

    public MixConfig getConfig() {
        return this.config;
    }

    /**
     * 混音
     *
     * @param obbBuffer  伴奏
     * @param recBuffer  录音
     * @param dataOutput 输出数据
     */
    protected synchronized int processAudioData(final PcmBuffer obbBuffer, final PcmBuffer recBuffer, final PcmBuffer dataOutput) {
        processing = true;
        // A call after release only logs; with mixer null the method falls through and returns -1.
        if (released) {
            Log.w(TAG, "processAudioData -> has release");
        }
        int lCount = -1;
        final byte[] obbData = obbBuffer.data;
        // readOffset is used as the count of valid bytes in each input, and is set on the output
        // to the mixed length, e.g. a mix returning 4096 gives dataOutput.readOffset = 4096.
        final int obbCount = obbBuffer.readOffset;
        final byte[] recData = recBuffer.data;
        final int recCount = recBuffer.readOffset;
        if (mixer != null) {
            lCount = mixer.mix(obbData, obbCount, recData, recCount, dataOutput.data, dataOutput.data.length, config);
            if (lCount >= 0) {
                dataOutput.readOffset = lCount;
            } else {
                // A negative result leaves dataOutput.readOffset unchanged and is returned to the
                // caller as is.
                Log.i(TAG, "processAudioData -> mix failed:" + lCount + ", obbCount : " + obbCount + ", micCount : " + recCount);
            }
        }
        processing = false;
        // Finishes a release that was flagged during this mix, after processing is false so it is
        // not deferred again.
        if (releasePending) {
            release();
        }
        return lCount;
    }

    @Override
    public int mix(PcmBuffer obbData, PcmBuffer recData, PcmBuffer dataOutput) {
        // Delegates to the synchronized mix so it is serialised with release and begin.
        return processAudioData(obbData, recData, dataOutput);
    }

    @Override
    public int process(PcmBuffer output, int size) {
        // Does no processing and always reports 0.
        return 0;
    }

    @Override
    public synchronized void begin() {
        if (released) {
            return;
        }
        if (mixer != null) {
            mixer.reset();
        }
    }

    @Override
    public void end() {
    }
}
