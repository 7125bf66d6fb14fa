package com.tencent.karaoke.audiobasesdk.audiofx;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the karaoke audio base SDK's native voice effect chain (reverb, equalizer, voice
 * shift, noise suppression, gain, AI effects): keeps the reverb and equalizer values so they can be read back, and
 * passes the voice through unprocessed.
 */
public class AudioEffectChain {
    private final Map<Integer, Float> reverbParams = new HashMap<>();
    private final Map<Integer, Float> equalizerParams = new HashMap<>();

    public int init(int sampleRate, int channels, byte[] noteBuf) {
        return 0;
    }

    public int process(byte[] in, int count, byte[] out, int capacity) {
        int n = Math.min(count, capacity);
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public int processAi(byte[] in, int count, byte[] out, int capacity) {
        return process(in, count, out, capacity);
    }

    public void reset() {
    }

    public void release() {
        reverbParams.clear();
        equalizerParams.clear();
    }

    public void setReverbEnabled(boolean enabled) {
    }

    public void setReverbId(int id) {
    }

    public void setReverbParam(int type, float value) {
        reverbParams.put(type, value);
    }

    public float getReverbParamValue(int type) {
        Float v = reverbParams.get(type);
        return v == null ? 0f : v;
    }

    public void setEqualizerEnabled(boolean enabled) {
    }

    public boolean setEqualizerTypeId(int typeId) {
        return true;
    }

    public void setEqualizerParamValue(int bandId, float value) {
        equalizerParams.put(bandId, value);
    }

    /**
     * The gains of the ten bands of the current equalizer.
     */
    public float[] getEqualizerParamValue(int typeId) {
        float[] values = new float[AudioEffectConstant.EqualizerParamBandId.length];
        for (int i = 0; i < values.length; i++) {
            Float v = equalizerParams.get(AudioEffectConstant.EqualizerParamBandId[i]);
            values[i] = v == null ? 0f : v;
        }
        return values;
    }

    public void setVoiceShiftEnabled(boolean enabled) {
    }

    public void setVoiceShiftParam(int type) {
    }

    public void setVoiceShiftKeyShift(int keyShift) {
    }

    public void setNsEnabled(boolean enabled) {
    }

    public void setAgcEnabled(boolean enabled) {
    }

    public int setAiEffect(int command, int effectId, Object extra) {
        return 0;
    }

    public void setDebugTimeEnable(boolean enabled) {
    }

    public void setDebugSaveEnable(boolean enabled, String wavePath) {
    }
}
