/*
 * Extends the base mixer with a vocal effect chain and an accompaniment pitch shifter, both
 * applied before the mix. The setters for noise suppression, gain control, reverb, voice shift,
 * equalizer and pitch record each value in effectConfig and push it to the effect chain, which is
 * built lazily at 44100 Hz stereo on first use; applyConfig replays a whole saved config through
 * these same setters. On each mix the accompaniment may pass through the pitch shifter and the
 * vocal through the effect chain, and each stage's output is used only when it returns exactly the
 * input's valid byte count. Most methods are synchronized and return early once released.
 */
package com.tencent.wesing.media;

import com.tencent.component.utils.LogUtil;
import com.tencent.karaoke.audiobasesdk.MixConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectChain;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConstant;
import com.tencent.karaoke.audiobasesdk.audiofx.PitchShift;

public class PlayAudioEffectController extends BaseAudioEffectController {
    private static final String TAG = "PlayAudioEffectController";


    // 混响控制参数
    protected AudioEffectConfig effectConfig = new AudioEffectConfig();

    public AudioEffectChain effectChain;
    protected PitchShift pitchShift;
    protected byte[] noteBuf;

    /**
     * The constructor calls initNote, so the object is ready to mix, with a mixer created and
     * isReleased cleared, as soon as it is built.
     */
    public PlayAudioEffectController(int sampleRate, int channelCount, byte[] noteBuf) {
        initNote(sampleRate, channelCount, noteBuf);
    }

    /**
     * Runs the base init to create the mixer, then keeps noteBuf, which ensureEffectChain passes
     * on when it builds the effect chain.
     */
    public synchronized void initNote(int sampleRate, int channelCount, byte[] noteBuf) {
        super.init();

        this.noteBuf = noteBuf;
        // 混响效果控制
        effectConfig.setNoteBuf(noteBuf);
    }

    @Override
    public synchronized void release() {
        // Base release runs first, so isReleased is already true when the effect objects are
        // freed, and any setter that enters after this lock returns early.
        super.release();

        if (null != pitchShift) {
            pitchShift.release();
        }
        pitchShift = null;

        if (null != effectChain) {
            effectChain.release();
        }
        effectChain = null;
    }

    /**
     * Builds the chain only when it is missing; if init returns nonzero the field stays null and
     * the next caller tries again. When it stays null, setReverbValue, getReverbParamValue,
     * getEqualizerParamValue, shiftVoice and setEqualizerParamValue end in their catch blocks and
     * return their fallback values.
     */
    private void ensureEffectChain(byte[] noteBuf) {
        if (effectChain == null) {
            LogUtil.i(TAG, "ensureAudioEffectChainInit: ");
            effectChain = new AudioEffectChain();
            int ret = effectChain.init(44100, 2, noteBuf);
            if (ret == 0) {
                LogUtil.i(TAG, "init aechain is success");
            } else {
                LogUtil.w(TAG, "AudioEffectChain init failed: " + ret);
                effectChain = null;
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public synchronized void setNsEnabled(boolean enable) {
        if (isReleased) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (effectChain == null) {
            LogUtil.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        effectChain.setNsEnabled(enable);
    }

    /**
     * 设置混响参数
     */
    public synchronized <T> void setReverbValue(int ptype, T tValue) {
        if (isReleased) {
            return;
        }
        ensureEffectChain(noteBuf);
        try {
            // ptype 0 carries an integer reverb id and ptypes 1 to 4 carry float scales; a value
            // whose boxed type does not match, such as an Integer for ptype 2, throws
            // ClassCastException, which the catch below logs.
            if (ptype == 0) {
                int id = (int) tValue;
                effectConfig.setReverbType(id);
            } else if (ptype == 1) {
                float val = (float) tValue;
                effectConfig.setReverbKtvScare(val);
            } else if (ptype == 2) {
                float val = (float) tValue;
                effectConfig.setReverbStarScale0(val);
            } else if (ptype == 3) {
                float val = (float) tValue;
                effectConfig.setReverbStarScale1(val);
            } else if (ptype == 4) {
                float val = (float) tValue;
                effectConfig.setReverbDistantScale(val);
            }

            // Reverb is enabled on the chain on every call. ptype 0 goes to setReverbId, and any
            // other ptype goes to setReverbParam with the ptype as its parameter id; a ptype
            // outside 0 to 4 still reaches the chain but is not recorded in effectConfig.
            effectChain.setReverbEnabled(true);
            if (ptype == 0) {
                int pValue = (Integer) tValue;
                effectChain.setReverbId(pValue);
            } else {
                float val = Float.valueOf(tValue.toString());
                effectChain.setReverbParam(ptype, val);
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "setReverbValue: error");
            e.printStackTrace();
        }
    }

    public synchronized float getReverbParamValue(int paramId) {
        LogUtil.i(TAG, "getReverbParamValue: paramType=" + paramId);
        // Returns 0 both when released and when the chain call throws, so a real value of 0 looks
        // the same as a failure.
        if (isReleased) {
            return 0.0f;
        }
        ensureEffectChain(noteBuf);
        try {
            return effectChain.getReverbParamValue(paramId);

        } catch (Exception e) {
            LogUtil.i(TAG, "getReverbParamValue: error:" + e.getMessage());

        }
        return 0.0f;
    }

    public synchronized float[] getEqualizerParamValue(int type) {
        LogUtil.i(TAG, "getEqualizerParamValue: paramType=" + type);
        // Returns null when released or when the chain call throws.
        if (isReleased) {
            return null;
        }
        ensureEffectChain(noteBuf);
        try {
            return effectChain.getEqualizerParamValue(type);

        } catch (Exception e) {
            LogUtil.i(TAG, "getEqualizerParamValue: error");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param type 变声音类型
     */
    public synchronized void shiftVoice(int type) {
        if (isReleased) {
            return;
        }
        ensureEffectChain(noteBuf);
        try {
            // Voice shift type 1 also changes mixing: mixAudio then lowers the right delay by 46.
            effectConfig.setVoiceShiftType(type);
            effectChain.setVoiceShiftEnabled(true);
            effectChain.setVoiceShiftParam(type);

        } catch (Exception e) {
            LogUtil.i(TAG, "shiftVoice2: set exception occur");
        }
    }

    /**
     * @param bandId    均衡器音频段类型
     * @param tbandGain 均衡器当前音频段类型的音量增益
     * @return 返回成功或者失败
     */
    public synchronized <T> boolean setEqualizerParamValue(int bandId, T tbandGain) {
        if (isReleased) {
            return false;
        }
        ensureEffectChain(noteBuf);
        try {
            effectChain.setEqualizerEnabled(true);

            // Band 11 is the dark/bright control; the flag set here tells applyConfig to replay
            // dark/bright instead of the equalizer type.
            if (bandId == 11) {
                float bandGain = (float) tbandGain;
                effectConfig.setLastDarkBrightOrEqualizer(true);
                effectConfig.setDarkOrBright(bandGain);

                effectChain.setEqualizerParamValue(bandId, bandGain);

            } else {
                effectConfig.setLastDarkBrightOrEqualizer(false);
                // Band 0 picks an equalizer preset by integer id and stores it; any other band id
                // sets one band's float gain on the chain without storing it in effectConfig.
                if (bandId == 0) {
                    int pTypeId = (int) tbandGain;
                    effectConfig.setEqualizerType(pTypeId);
                    effectChain.setEqualizerTypeId(pTypeId);

                } else {
                    float bandGain = (float) tbandGain;
                    effectChain.setEqualizerParamValue(bandId, bandGain);
                }
            }
            // true once the calls finish; false when released or when any step, including a cast
            // of tbandGain, throws.
            return true;

        } catch (Exception e) {
            LogUtil.i(TAG, "setEqualizerParamValue: set exception occur:" + e.getMessage());
        }
        return false;
    }

    /**
     * 变调
     *
     * @param keyshift 升降调
     */
    public synchronized void shiftPitch(int keyshift) {
        if (isReleased) {
            return;
        }
        // The pitch shifter is built lazily at 44100 Hz stereo; both branches apply keyshift, the
        // first right after init.
        if (null == pitchShift) {
            pitchShift = new PitchShift();
            pitchShift.init(44100, 2);
            pitchShift.shift(keyshift);
        } else {
            pitchShift.shift(keyshift);
        }

        ensureEffectChain(noteBuf);
        // The key shift is recorded even when the chain cannot be built, and the same value also
        // goes to the chain's voice shift.
        effectConfig.setPitchShiftValue(keyshift);
        if (effectChain == null) {
            LogUtil.i(TAG, "shiftPitch: aeChain is null");
            return;
        }
        effectChain.setVoiceShiftKeyShift(keyshift);
    }

    public AudioEffectConfig getEffectConfig() {
        return effectConfig;
    }

    public synchronized void setDenoiseGain(boolean isOn) {
        // The value is stored before setNsEnabled runs, so it stays in the config even if that
        // call returns early because the object is released or has no chain.
        effectConfig.setDenoiseGain(isOn);
        setNsEnabled(isOn);
    }

    public synchronized void setAutomaticGain(boolean isOn) {
        // Same order as setDenoiseGain: the flag is stored first, then gain control is switched on
        // the chain.
        effectConfig.setAutomaticGain(isOn);
        setAgcEnabled(isOn);
    }

    public synchronized void setAgcEnabled(boolean enable) {
        if (isReleased) {
            return;
        }
        ensureEffectChain(noteBuf);
        if (effectChain == null) {
            LogUtil.i(TAG, "setNsEnabled: aeChain is null ,error");
            return;
        }
        effectChain.setAgcEnabled(enable);
    }

    /**
     * 使用特效信息配置
     *
     * @param aeConfig 音效的参数配置
     */
    public synchronized void applyConfig(AudioEffectConfig aeConfig) {
        // 1 变声
        shiftVoice(aeConfig.getVoiceShiftType());

        // 2. 混响
        setReverbValue(0, aeConfig.getReverbType());
        // Each of these calls enables reverb on the chain again; the boxed values must be Float
        // for ptypes 1 to 4 to pass the casts in setReverbValue.
        setReverbValue(1, aeConfig.getReverbKtvScare());
        setReverbValue(2, aeConfig.getReverbStarScale0());
        setReverbValue(3, aeConfig.getReverbStarScale1());
        setReverbValue(4, aeConfig.getReverbDistantScale());

        // 3 升降调
        shiftPitch(aeConfig.getPitchShiftValue());
        //4 降噪
        setDenoiseGain(aeConfig.isDenoiseGain());
        //5 自动增益
        setAutomaticGain(aeConfig.isAutomaticGain());

        // 6. 均衡器
        if (aeConfig.isLastDarkBrightOrEqualizer()) {
            // Only one of dark/bright or the equalizer preset is replayed, chosen by the flag that
            // setEqualizerParamValue last stored.
            float darkOrBrighValue = aeConfig.getDarkOrBright();
            setEqualizerParamValue(11, darkOrBrighValue);
        } else {
            int equalizerType = aeConfig.getEqualizerType();
            setEqualizerParamValue(0, equalizerType);

            // 类型为1时，处理10段均衡器的参数
            if (aeConfig.getEqualizerType() == 1) {
                // Type 1 carries 10 band gains: the preset is set first, then values 0 to 9 go to
                // the band ids in EqualizerParamBandId. A null or short array returns early and
                // skips only the band gains, since every earlier step has already been applied.
                float[] values = aeConfig.getEqualizerTypeParamValue();
                if (values == null) {
                    LogUtil.i(TAG, "setNewAudioEffect: aeConfig value is null");
                    return;
                }
                if (values.length < 10) {
                    LogUtil.i(TAG, "setNewAudioEffect: aeConfig equalizer value is not correct");
                    return;
                }

                for (int i = 0; i < 10; ++i) {
                    LogUtil.i(TAG, String.format("setNewAudioEffect: equalize[%d]=%f", i, values[i]));
                    setEqualizerParamValue(AudioEffectConstant.EqualizerParamBandId[i], values[i]);
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////
    private byte[] pitchBuf;
    /**
     * Scratch outputs for the pitch shifter and effect chain, reused between calls and reallocated
     * only when the input array length changes.
     */
    private byte[] effectBuf;

    /**
     * 混音和音效处理
     *
     * @param originRecSrc1 伴奏
     * @param originRecSrc2 人声
     * @param out           混音和音效
     */
    @Override
    protected synchronized int mixAudio(AudioBuffer originRecSrc1, AudioBuffer originRecSrc2, AudioBuffer out) {
        byte[] obb = originRecSrc1.data;
        int obbCount = originRecSrc1.size;

        // Pitch shift applies to the accompaniment. Example: a 4096-byte obb.data holding 4000
        // valid bytes gives a 4096-byte pitchBuf, and the shifted data is mixed only if process
        // returns exactly 4000; otherwise the unshifted accompaniment is used.
        if (pitchShift != null && pitchShift.getEnabled()) {
            if (pitchBuf == null || pitchBuf.length != originRecSrc1.data.length) {
                pitchBuf = new byte[originRecSrc1.data.length];
            }
            int ret = pitchShift.process(obb, obbCount, pitchBuf, pitchBuf.length);
            if (ret == originRecSrc1.size) {
                obb = pitchBuf;

            } else {
                LogUtil.w(TAG, "pitch shift failed: " + ret);
            }
        }

        byte[] mic = originRecSrc2.data;
        int micCount = originRecSrc2.size;

        // The vocal goes through the effect chain under the same rule: the processed bytes replace
        // mic only when the returned count equals mic.size.
        if (effectChain != null) {
            if (effectBuf == null || effectBuf.length != originRecSrc2.data.length) {
                effectBuf = new byte[originRecSrc2.data.length];
            }
            int ret = effectChain.process(mic, micCount, effectBuf, effectBuf.length);
            if (ret == originRecSrc2.size) {
                mic = effectBuf;

            } else {
                LogUtil.w(TAG, "aeChain process failed " + ret);
            }
        }

        int ret = -1;
        if (mixer != null) {    //人声混音的结果raw原始数据
            MixConfig tmpMixConfig = mixConfig;
            // Voice shift type 1 mixes with a copy of the config whose rightDelay is 46 lower, so
            // 100 becomes 54; the copy leaves the shared mixConfig unchanged for later buffers and
            // other types.
            if (effectConfig.getVoiceShiftType() == 1) {
                tmpMixConfig = new MixConfig();
                tmpMixConfig.sampleRate = mixConfig.sampleRate;
                tmpMixConfig.rightDelay = mixConfig.rightDelay - 46;
                tmpMixConfig.leftVolum = mixConfig.leftVolum;
                tmpMixConfig.rightVolum = mixConfig.rightVolum;
                tmpMixConfig.channel = mixConfig.channel;
                tmpMixConfig.mIsAcapella = mixConfig.mIsAcapella;
            }
            // The mixer may fill all of out.data, and out.size is updated only when the result is
            // not negative.
            ret = mixer.mix(obb, obbCount, mic, micCount, out.data, out.data.length, tmpMixConfig);
            if (ret >= 0) {
                out.size = ret;

            } else {
                LogUtil.d(TAG, "processAudioData -> mix failed:" + ret);
            }
        }
        return ret;
    }

    @Override
    public int processAudioData(AudioBuffer obb, AudioBuffer mic, AudioBuffer out) {
        return mixAudio(obb, mic, out);
    }

    @Override
    public synchronized void reset() {
        // Reset covers the mixer and the effect chain; the pitch shifter is not reset here.
        if (isReleased) {
            return;
        }

        if (mixer != null) {
            mixer.reset();
        }

        if (effectChain != null) {
            effectChain.reset();
        }
    }

    /**
     * Reports no delay, the same as the base class.
     */
    @Override
    public int getDelay(AudioBuffer obb) {
        return 0;
    }

}
