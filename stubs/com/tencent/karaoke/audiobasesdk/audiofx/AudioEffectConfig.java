/*
 * Holds effect settings as plain fields, each setter storing its value as given with no range
 * check; toString shows only the effect, reverb, voice shift, pitch shift, equalizer and AI
 * values.
 */
package com.tencent.karaoke.audiobasesdk.audiofx;

/**
 * Stand-in for the karaoke audio base SDK's effect settings: a plain holder of what the effect
 * controllers set and replay.
 */
public class AudioEffectConfig {
    private int effectType;
    private int reverbType;
    private float reverbKtvScare;
    private float reverbStarScale0;
    private float reverbStarScale1;
    private float reverbDistantScale;
    private int voiceShiftType;
    private int pitchShiftValue;
    private boolean denoiseGain;
    private boolean automaticGain;
    private int aiId;
    private String token;
    private boolean lastDarkBrightOrEqualizer;
    private float darkOrBright;
    private int equalizerType;
    private float[] equalizerTypeParamValue;
    private byte[] noteBuf;

    public byte[] getNoteBuf() { return noteBuf; }

    public int getEffectType() { return effectType; }
    public void setEffectType(int effectType) { this.effectType = effectType; }
    public int getReverbType() { return reverbType; }
    public void setReverbType(int reverbType) { this.reverbType = reverbType; }
    public float getReverbKtvScare() { return reverbKtvScare; }
    public void setReverbKtvScare(float value) { this.reverbKtvScare = value; }
    public float getReverbStarScale0() { return reverbStarScale0; }
    public void setReverbStarScale0(float value) { this.reverbStarScale0 = value; }
    public float getReverbStarScale1() { return reverbStarScale1; }
    public void setReverbStarScale1(float value) { this.reverbStarScale1 = value; }
    public float getReverbDistantScale() { return reverbDistantScale; }
    public void setReverbDistantScale(float value) { this.reverbDistantScale = value; }
    public int getVoiceShiftType() { return voiceShiftType; }
    public void setVoiceShiftType(int voiceShiftType) { this.voiceShiftType = voiceShiftType; }
    public int getPitchShiftValue() { return pitchShiftValue; }
    public void setPitchShiftValue(int pitchShiftValue) { this.pitchShiftValue = pitchShiftValue; }
    public boolean isDenoiseGain() { return denoiseGain; }
    public void setDenoiseGain(boolean denoiseGain) { this.denoiseGain = denoiseGain; }
    public boolean isAutomaticGain() { return automaticGain; }
    public void setAutomaticGain(boolean automaticGain) { this.automaticGain = automaticGain; }
    public int getAiId() { return aiId; }
    public void setAiId(int aiId) { this.aiId = aiId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isLastDarkBrightOrEqualizer() { return lastDarkBrightOrEqualizer; }
    public void setLastDarkBrightOrEqualizer(boolean value) { this.lastDarkBrightOrEqualizer = value; }
    public float getDarkOrBright() { return darkOrBright; }
    public void setDarkOrBright(float darkOrBright) { this.darkOrBright = darkOrBright; }
    public int getEqualizerType() { return equalizerType; }
    public void setEqualizerType(int equalizerType) { this.equalizerType = equalizerType; }
    public float[] getEqualizerTypeParamValue() { return equalizerTypeParamValue; }
    public void setNoteBuf(byte[] noteBuf) { this.noteBuf = noteBuf; }

    @Override
    public String toString() {
        return "AudioEffectConfig{effectType=" + effectType + ", reverbType=" + reverbType
                + ", voiceShiftType=" + voiceShiftType + ", pitchShiftValue=" + pitchShiftValue
                + ", equalizerType=" + equalizerType + ", aiId=" + aiId + '}';
    }
}
