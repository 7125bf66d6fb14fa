/*
 * Applies playback effects for a sing-along session and mixes the two streams. process sends the
 * left (obb) buffer through an optional pitch shifter and the right (mic) buffer through an
 * AudioEffectChain, and processAudioData then mixes them with the inherited mixer. Setters record
 * each choice in effectConfig and push it to the chain, which ensureEffectChain creates on first
 * use. applyAudioEffectConfig replays a whole saved config through those same setters. Many
 * methods return early once the inherited released flag is set. release frees the shifter and
 * chain and logs the timing counters that processAudioData keeps.
 */
package com.tencent.qqmusicbaby.babysing.play;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.karaoke.audiobasesdk.MixConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectChain;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConstant;
import com.tencent.karaoke.audiobasesdk.audiofx.PitchShiftImplement;
import com.tencent.karaoke.recordsdk.media.audio.PcmBuffer;

import java.io.File;

/**
 * 执行伴唱播放音效、混音
 */
public class PlayAEffectController extends BaseAecController {

    private static final String TAG = "PlayAEffectCtr";

    /**
     * Null until ensureEffectChain succeeds, after a failed init, or after release. Callers that
     * skip the null check depend on the catch blocks around them.
     */
    public AudioEffectChain audioEffectChain;

    // 降调参数
    protected PitchShiftImplement pitchShifter;

    /**
     * Keeps the last effect settings. process reads its reverb type to pick processAi, and
     * processAudioData reads its voice-shift type to adjust the mix delay.
     */
    protected AudioEffectConfig effectConfig = new AudioEffectConfig();

    /**
     * Kept so that a chain created later through ensureEffectChain gets the same note data as
     * effectConfig.
     */
    protected byte[] noteBuf;

    private byte[] pitchOutBuf;
    private byte[] scratchBuf;

    /**
     * Output buffer for the chain. It is reallocated whenever the incoming buffer length changes,
     * so the chain can always write a full input-sized block.
     */
    private byte[] reverbOutBuf;

    /**
     * Counters for processAudioData, in milliseconds of elapsedRealtime. over40Count counts the
     * calls that took longer than 40 ms.
     */
    private long processCount;
    private long totalCost;
    private long maxCost;
    private long over40Count;

    public PlayAEffectController() {

    }

    /**
     * init does not read sr and ch. The chain and pitch shifter are always set up for 44100 Hz
     * stereo.
     */
    public PlayAEffectController(int sr, int ch, byte[] noteBuf) {
        init(sr, ch, noteBuf);
    }

    /**
     * Only the mixer is built here. The effect chain waits until the first setter or
     * prepareReverbChain calls ensureEffectChain.
     */
    public void init(int sr, int ch, byte[] noteBuf) {
        super.initMixer();
        this.noteBuf = noteBuf;
        effectConfig.setNoteBuf(noteBuf);
    }

    @Override
    public synchronized void release() {
        Log.i(TAG, "release begin.");
        super.release();

        // The average is guarded against division by zero. With no processed buffers it logs 0.
        Log.d(TAG, String.format("processCount:%d, totalCost:%d, maxCost:%d, average cost%d, over40Count:%d",
                processCount, totalCost, maxCost, processCount != 0 ? totalCost / processCount : 0, over40Count));

        // Each resource is released and then nulled, so a second release call skips it.
        if (pitchShifter != null) {
            pitchShifter.release();
        }
        pitchShifter = null;

        if (audioEffectChain != null) {
            audioEffectChain.release();
        }
        audioEffectChain = null;
    }

    /**
     * Creates the chain only when none exists, always at 44100 Hz and 2 channels. A non-zero init
     * result drops the new chain, so callers see null and the next call tries again.
     */
    private void ensureEffectChain(byte[] noteBuf) {
        if (audioEffectChain == null) {
            Log.i(TAG, "ensureAudioEffectChainInit: ");
            audioEffectChain = new AudioEffectChain();
            int initRet = audioEffectChain.init(44100, 2, noteBuf);
            if (initRet == 0) {
                Log.i(TAG, "init aechain is success");
            } else {
                Log.w(TAG, "AudioEffectChain init failed: " + initRet);
                audioEffectChain = null;
            }
        }
    }

    /**
     * Not synchronized. It switches reverb on with id 1 and hands the shared chain to the caller.
     * It returns null when released or when chain init failed.
     */
    public AudioEffectChain prepareReverbChain() {
        if (released) {
            return null;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "prepareReverbChain: aeChain is null");
            return null;
        }
        audioEffectChain.setReverbEnabled(true);
        audioEffectChain.setReverbId(1);
        return audioEffectChain;
    }

    /**
     * 单独调用此接口可控制算法是否输出打印时间
     *
     * @param isEnable 是否打印时间戳
     */
    public synchronized void setDebugTimeEnabled(boolean isEnable) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        audioEffectChain.setDebugTimeEnable(isEnable);
    }

    /**
     * 单独调用此接口可控制算法是否dump数据
     *
     * @param isEnable 是否dump
     * @param wavePath wave存储路径
     */
    public synchronized void setDebugSave(boolean isEnable, String wavePath) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        // Makes sure the chain gets a directory path ending in the separator. On Android "dump"
        // becomes "dump/".
        if (!wavePath.endsWith(File.separator)) {
            wavePath += File.separator;
        }
        audioEffectChain.setDebugSaveEnable(isEnable, wavePath);
    }

    /**
     * 单独调用此接口可控制算法是否开启降噪
     *
     * @param isEnable 是否开启降噪
     */
    public synchronized void setNoiseSuppressionEnabled(boolean isEnable) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        audioEffectChain.setNsEnabled(isEnable);
    }

    /**
     * 单独调用此接口可控制算法是否开启自动增益
     *
     * @param isEnable 是否开启自动增益
     */
    public synchronized void setAutoGainEnabled(boolean isEnable) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        audioEffectChain.setAgcEnabled(isEnable);
    }

    /**
     * 取消所有特效，Type给0
     */
    public synchronized void resetEffectType() {
        if (released) {
            return;
        }
        // Changes only the recorded config. Effects already set on the chain stay active.
        effectConfig.setEffectType(0);
    }

    /**
     * 设置AI特效token
     *
     * @param type  特效类型
     * @param id    特效id
     * @param token 特效token
     */
    public synchronized void setAiEffectConfig(int type, int id, String token) {
        if (released) {
            return;
        }
        // The chain is created, but the AI type, id and token below are only recorded. Nothing is
        // sent to the chain.
        ensureEffectChain(noteBuf);
        effectConfig.setEffectType(type);
        effectConfig.setAiId(id);
        effectConfig.setToken(token);
    }

    /**
     * 设置普通的混响
     *
     * @param newReverbType 混响类型
     */
    public synchronized void setReverbType(int newReverbType) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        // Reverb type is recorded only when a chain exists, unlike most other setters, which
        // record first.
        if (audioEffectChain != null) {
            audioEffectChain.setReverbEnabled(true);
            effectConfig.setReverbType(newReverbType);
            audioEffectChain.setReverbId(newReverbType);
        }
    }

    public synchronized void setReverbValue(int paramType, float value) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        // Types 1 to 4 are also saved in effectConfig. Any other type is still sent to the chain,
        // but unsaved. If the chain is null, the calls below throw and the catch only logs.
        try {
            if (paramType == 1) {
                effectConfig.setReverbKtvScare(value);
            } else if (paramType == 2) {
                effectConfig.setReverbStarScale0(value);
            } else if (paramType == 3) {
                effectConfig.setReverbStarScale1(value);
            } else if (paramType == 4) {
                effectConfig.setReverbDistantScale(value);
            }
            audioEffectChain.setReverbEnabled(true);
            audioEffectChain.setReverbParam(paramType, value);
        } catch (Exception e) {
            Log.i(TAG, "setReverbValue: error");
            e.printStackTrace();
        }
    }

    public synchronized float getReverbParam(int paramType) {
        Log.i(TAG, "getReverbParamValue: paramType=" + paramType);
        if (released) {
            return 0;
        }
        ensureEffectChain(noteBuf);
        float ret = 0.0f;
        // Returns 0 when released or when the lookup throws, including when no chain exists.
        try {
            ret = audioEffectChain.getReverbParamValue(paramType);
        } catch (Exception e) {
            Log.i(TAG, "getReverbParamValue: error:" + e.getMessage());
        }
        return ret;
    }

    public synchronized float[] getEqualizerParams(int equalizerTypeId) {
        Log.i(TAG, "getEqualizerParamValue: paramType=" + equalizerTypeId);
        if (released) {
            return null;
        }
        ensureEffectChain(noteBuf);
        float[] ret = null;
        try {
            // Returns null when released or on any exception.
            ret = audioEffectChain.getEqualizerParamValue(equalizerTypeId);
        } catch (Exception e) {
            Log.i(TAG, "getEqualizerParamValue: error");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param newType 变声类型
     */
    public synchronized void shiftVoice(int newType) {
        if (released) {
            return;
        }
        ensureEffectChain(noteBuf);
        try {
            // The type is saved before the chain calls, so it stays recorded even if they throw.
            // Type 1 also shortens the right delay in processAudioData.
            effectConfig.setVoiceShiftType(newType);
            audioEffectChain.setVoiceShiftEnabled(true);
            audioEffectChain.setVoiceShiftParam(newType);
        } catch (Exception e) {
            Log.i(TAG, "shiftVoice2: set exception occur");
        }
    }

    /**
     * typeId 11 takes a Float brightness value. It records equalizer type 9 and marks dark/bright
     * as the last choice. typeId 0 takes an Integer equalizer id. Every other id is a band value
     * given as a Float. A wrongly boxed value throws ClassCastException, so the method returns
     * false.
     */
    public synchronized <T> boolean setEqualizerParam(int typeId, T paramValue) {
        if (released) {
            return false;
        }
        ensureEffectChain(noteBuf);
        boolean bRet = true;
        try {
            audioEffectChain.setEqualizerEnabled(true);
            if (typeId == 11) {
                float darkOrBright = (float) paramValue;
                effectConfig.setLastDarkBrightOrEqualizer(true);
                effectConfig.setDarkOrBright(darkOrBright);

                effectConfig.setEqualizerType(9);
                audioEffectChain.setEqualizerParamValue(typeId, darkOrBright);
            } else {
                effectConfig.setLastDarkBrightOrEqualizer(false);
                if (typeId == 0) {
                    int equalizerTypeId = (int) paramValue;
                    effectConfig.setEqualizerType(equalizerTypeId);
                    audioEffectChain.setEqualizerTypeId(equalizerTypeId);
                } else {
                    float value = (float) paramValue;
                    audioEffectChain.setEqualizerParamValue(typeId, value);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "setEqualizerParamValue: set exception occur:" + e.getMessage());
            bRet = false;
        }
        return bRet;
    }

    /**
     *
     * @param newEqualizerId 均衡器ID
     * @return 设置均衡器ID是否成功
     */
    public synchronized boolean setEqualizerId(int newEqualizerId) {
        if (released) {
            return false;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.i(TAG, "setEqualizerId: aeChain is null");
            return false;
        }
        // Marks the equalizer, not dark/bright, as the last choice. applyAudioEffectConfig uses
        // this flag to replay the right one.
        effectConfig.setLastDarkBrightOrEqualizer(false);
        effectConfig.setEqualizerType(newEqualizerId);
        audioEffectChain.setEqualizerEnabled(true);
        return audioEffectChain.setEqualizerTypeId(newEqualizerId);
    }

    /**
     * @param keyshift 降调值
     */
    public void shiftPitch(int keyshift) {
        if (released) {
            return;
        }
        if (null == pitchShifter) {
            if (keyshift != 0) {
                Log.d(TAG, "shiftPitch -> create pitch object. ");
                pitchShifter = new PitchShiftImplement();
                pitchShifter.init(44100, 2, 1);
                pitchShifter.setPitchShift(keyshift);
            }
        } else {
            pitchShifter.setPitchShift(keyshift);
        }
        ensureEffectChain(noteBuf);
        effectConfig.setPitchShiftValue(keyshift);
        if (audioEffectChain == null) {
            Log.i(TAG, "shiftPitch: aeChain is null");
            return;
        }
        audioEffectChain.setVoiceShiftKeyShift(keyshift);
    }

    public synchronized int setAiParams(int aiId, String token) {
        Log.i(TAG, "setAiEffect: id " + aiId);
        if (released) {
            return -1;
        }
        // The token must split on '_' into exactly 3 parts. For "a_1_0", version is "1" and the
        // enable flag is "0", giving command 111. Results: -1 released or no chain, -3 wrong part count, -4
        // bad flag, -5 bad version, otherwise the chain's result.
        String[] tokens = token.split("_");
        if (tokens.length != 3) {
            Log.e(TAG, "setAiParamsValue: token err," + tokens.length);
            return -3;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.e(TAG, "setAiParamsValue: aeChain is null");
            return -1;
        }

        String aiVersion = tokens[1];
        String commandEnable = tokens[2];
        int command;
        // The enable flag matters only for version "1". Version "0" gives command 1 and version
        // "2" gives 1111, whatever the third part is.
        if ("0".equals(aiVersion)) {
            command = 1;
        } else if ("1".equals(aiVersion)) {
            if ("0".equals(commandEnable)) {
                command = 111;
            } else if ("1".equals(commandEnable)) {
                command = 11;
            } else {
                Log.e(TAG, "setAiParamsValue: commandEnable err," + commandEnable);
                return -4;
            }
        } else if ("2".equals(aiVersion)) {
            command = 1111;
        } else {
            Log.e(TAG, "setAiParamsValue: version err," + aiVersion);
            return -5;
        }

        effectConfig.setEffectType(1);
        // 100 表示 AI 音效，处理时走 processAi
        effectConfig.setReverbType(100);
        // Unlike setAiEffectWithToken, this also sets the equalizer type to 100.
        effectConfig.setEqualizerType(100);
        effectConfig.setToken(token);
        int ret = audioEffectChain.setAiEffect(command, aiId, null);

        Log.i(TAG, "setAiEffect: ret = " + ret);

        // The id is recorded whatever the chain returned, so a failed call still leaves the config
        // pointing at this effect.
        effectConfig.setAiId(aiId);
        return ret;
    }

    /**
     * Does not create a chain and leaves effectConfig unchanged. process keeps routing according
     * to the reverb type already recorded.
     */
    public synchronized int setAiEffectId(int effectId) {
        Log.i(TAG, "setAiEffect: id " + effectId);
        if (released || audioEffectChain == null) {
            return -1;
        }
        int ret = audioEffectChain.setAiEffect(1, effectId, null);
        Log.i(TAG, "setAiEffect: ret = " + ret);
        return ret;
    }

    public synchronized int setAiEffectWithToken(int effectId, String token) {
        Log.i(TAG, "setAiEffect: id " + effectId);
        if (released) {
            return -1;
        }
        ensureEffectChain(noteBuf);
        if (audioEffectChain == null) {
            Log.e(TAG, "setAiEffectWithToken: aeChain is null");
            return -1;
        }
        effectConfig.setEffectType(1);
        // 100 表示 AI 音效，处理时走 processAi
        effectConfig.setReverbType(100);
        effectConfig.setToken(token);
        // Sends command 3 and records the token, but leaves the equalizer type as it was.
        int ret = audioEffectChain.setAiEffect(3, effectId, null);

        Log.i(TAG, "setAiEffect: ret = " + ret);

        effectConfig.setAiId(effectId);
        return ret;
    }

    /**
     * Returns the live object, not a copy. Changes a caller makes to it affect processing.
     */
    public AudioEffectConfig getEffectConfig() {
        return effectConfig;
    }

    public synchronized void setDenoiseEnabled(boolean isEnable) {
        // The flag is saved even after release. Only the chain call is skipped then.
        effectConfig.setDenoiseGain(isEnable);
        setNoiseSuppressionEnabled(isEnable);
    }

    public synchronized void setAutomaticGainEnabled(boolean isEnable) {
        effectConfig.setAutomaticGain(isEnable);
        setAutoGainEnabled(isEnable);
    }

    /**
     * 按给定配置重新设置全部音效
     * @param aeConfig 音效配置
     */
    @SuppressLint("LongLogTag")
    public synchronized void applyAudioEffectConfig(AudioEffectConfig aeConfig) {
        Log.i(TAG, "setNewAudioEffect -> " + aeConfig);
        // Voice, pitch, denoise and gain are applied first, whatever the effect type.
        shiftVoice(aeConfig.getVoiceShiftType());
        shiftPitch(aeConfig.getPitchShiftValue());
        setDenoiseEnabled(aeConfig.isDenoiseGain());
        setAutomaticGainEnabled(aeConfig.isAutomaticGain());

        // Type 1 replays the AI effect from its token. Every other type resets to 0 and replays
        // reverb and equalizer settings.
        if (aeConfig.getEffectType() == 1) {
            // AI effect
            setAiParams(aeConfig.getAiId(), aeConfig.getToken());
        } else {
            Log.i(TAG, "setNewAudioEffect: save for normal ");
            // normal effect
            effectConfig.setEffectType(0);
            setReverbType(aeConfig.getReverbType());
            setReverbValue(1, aeConfig.getReverbKtvScare());
            setReverbValue(2, aeConfig.getReverbStarScale0());
            setReverbValue(3, aeConfig.getReverbStarScale1());
            setReverbValue(4, aeConfig.getReverbDistantScale());

            // Only one of dark/bright or equalizer is restored, following the flag that the last
            // setter stored.
            if (aeConfig.isLastDarkBrightOrEqualizer()) {
                float darkOrBright = aeConfig.getDarkOrBright();
                setEqualizerParam(11, Float.valueOf(darkOrBright));
            } else {
                setEqualizerId(aeConfig.getEqualizerType());
                // Equalizer type 1 restores per-band values. A missing array, or fewer than 10
                // values, ends the replay with no band set.
                if (aeConfig.getEqualizerType() == 1) {
                    // 设置均衡器
                    float[] value = aeConfig.getEqualizerTypeParamValue();
                    if (null == value) {
                        Log.i(TAG, "setNewAudioEffect: aeConfig value is null");
                        return;
                    }
                    if (value.length < 10) {
                        Log.i(TAG, "setNewAudioEffect: aeConfig equalizer value is not correct");
                        return;
                    }
                    for (int i = 0; i < 10; i++) {
                        Log.i(TAG, String.format("setNewAudioEffect: equalize[%d]=%f", i, value[i]));
                        // EqualizerParamBandId turns loop index i into the chain's band id, so
                        // value[i] reaches the matching band.
                        setEqualizerParam(AudioEffectConstant.EqualizerParamBandId[i], Float.valueOf(value[i]));
                    }
                }
            }
        }
    }

    @Override
    protected synchronized int processAudioData(PcmBuffer obb, PcmBuffer mic, PcmBuffer out) {
        if (released) {
            Log.w(TAG, "processAudioData -> has release");
            return -1;
        }
        long curTs = SystemClock.elapsedRealtime();

        int outLen = -1;
        byte[] obbBuf = obb.data;
        int obbLen = obb.readOffset;
        byte[] micBuf = mic.data;
        int micLen = mic.readOffset;

        if (mixer != null) {
            MixConfig curConfig = config;
            // 避免修改外部变量
            if (effectConfig.getVoiceShiftType() == 1) {
                curConfig = new MixConfig();
                curConfig.sampleRate = config.sampleRate;
                curConfig.rightDelay = config.rightDelay - 46;
                curConfig.leftVolum = config.leftVolum;
                curConfig.rightVolum = config.rightVolum;
                curConfig.channel = config.channel;
                curConfig.mIsAcapella = config.mIsAcapella;
            }

            outLen = mixer.mix(obbBuf, obbLen, micBuf, micLen, out.data, out.data.length, curConfig);

            // On success out's readOffset becomes the mixed length. On failure out is left as it
            // was and the negative value is returned.
            if (outLen >= 0) {
                out.readOffset = outLen;
            } else {
                Log.i(TAG, String.format("processAudioData -> mix failed:%d, obbCount:%d, micCount:%d", outLen, obbLen, micLen));
            }
        }

        long costTs = SystemClock.elapsedRealtime() - curTs;
        if (costTs > maxCost) {
            maxCost = costTs;
        }
        if (costTs > 40) {
            over40Count++;
        }

        processCount++;
        totalCost += costTs;
        return outLen;
    }

    /***
     * @param in : 写入数据
     * @param channel : [0：左（obb），1：右（mic）]
     * @return 返回数据输出长度
     */
    @Override
    public synchronized int process(PcmBuffer in, int channel) {
        int inOutLen = in.readOffset;

        switch (channel) {
            case 0:
                // 混合 obb 为左通道
                byte[] inBuffer = in.data;
                inOutLen = in.readOffset;

                // An empty obb buffer with a shifter present asks processLast for the samples
                // still held by the shifter, written into in.data.
                if (inOutLen <= 0 && pitchShifter != null) {
                    Log.i(TAG, "onAudioData -> left count:" + inOutLen);
                    inOutLen = pitchShifter.processLast(in.data, in.data.length);
                } else {
                    if (pitchShifter != null){
                        if (pitchOutBuf == null || pitchOutBuf.length != in.data.length) {
                            pitchOutBuf = new byte[in.data.length];
                        }
                        // If the shift fails, the shifter is dropped, so later buffers pass
                        // through unshifted. This call still returns the negative length.
                        inOutLen = pitchShifter.process(inBuffer, inOutLen);
                        if (inOutLen < 0) {
                            Log.w(TAG, "pitch shift failed: " + inOutLen);
                            pitchShifter.release();
                            pitchShifter = null;
                        }
                    }
                }
                break;
            case 1:
                byte[] buf = in.data;
                int len = in.readOffset;

                // Empty or negative mic reads are returned at once, without touching the chain.
                if (len <= 0){
                    Log.i(TAG, "onAudioData -> right count:" + len);
                    return len;
                }
                if (audioEffectChain != null) {
                    if (reverbOutBuf == null || reverbOutBuf.length != in.data.length) {
                        reverbOutBuf = new byte[in.data.length];
                    }
                    if (effectConfig.getReverbType() == 100) {
                        inOutLen = audioEffectChain.processAi(buf, len, reverbOutBuf, reverbOutBuf.length);
                    } else {
                        inOutLen = audioEffectChain.process(buf, len, reverbOutBuf, reverbOutBuf.length);
                    }

                    // The processed audio is copied back only when the chain returns exactly the
                    // input length. Otherwise buf keeps the dry input and the chain's result is
                    // returned.
                    if (inOutLen == len) {
                        System.arraycopy(reverbOutBuf, 0, buf, 0, len);
                    } else {
                        Log.w(TAG, "aeChain process failed " + inOutLen);
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + channel);
        }

        return inOutLen;
    }

    @Override
    public int mix(PcmBuffer obb, PcmBuffer mic, PcmBuffer out) {
        return processAudioData(obb, mic, out);
    }

    @Override
    public synchronized void begin() {
        if (released) {
            return;
        }

        if (mixer != null) {
            mixer.reset();
        }

        if (audioEffectChain != null) {
            audioEffectChain.reset();
        }
    }
}
