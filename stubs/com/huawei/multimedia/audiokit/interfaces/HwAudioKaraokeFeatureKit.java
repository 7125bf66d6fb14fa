package com.huawei.multimedia.audiokit.interfaces;

/**
 * Stand-in for the Huawei audio kit's karaoke feature (in-ear monitoring inside the device's
 * audio engine, not available here): calls answer 0 (success) until it is destroyed, then -1.
 */
public class HwAudioKaraokeFeatureKit {

    public enum ParameName {
        CMD_SET_VOCAL_VOLUME_BASE,
        CMD_SET_AUDIO_EFFECT_MODE_BASE
    }

    private boolean destroyed;

    HwAudioKaraokeFeatureKit() {
    }

    /**
     * Turns the karaoke feature on or off.
     */
    public int a(boolean enable) {
        return destroyed ? -1 : 0;
    }

    public int a(ParameName name, int value) {
        return destroyed ? -1 : 0;
    }

    /**
     * Destroys the feature.
     */
    public void a() {
        destroyed = true;
    }
}
