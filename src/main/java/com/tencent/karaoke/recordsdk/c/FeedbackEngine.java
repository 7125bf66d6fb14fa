package com.tencent.karaoke.recordsdk.c;

/**
 * One way of playing the singer's voice back into the headphones while singing (in-ear
 * monitoring); FeedbackManager picks the first engine that reports itself supported.
 */
public interface FeedbackEngine {

    boolean isSupported();

    /**
     * Prepares (true) or releases (false) what the engine needs.
     */
    boolean enableFeedback(boolean enable);

    /**
     * Whether the voice is being played back now.
     */
    boolean isKaraokeEnabled();

    void onHeadsetPlug(boolean plugged);

    boolean turnFeedback(boolean isOn);

    boolean setReverbMode(int reverbMode);

    /**
     * Volume of the voice played back, 0 to 1.
     */
    boolean setVolume(float volume);

    float getVolume();

    boolean canUse();

    String getName();
}
