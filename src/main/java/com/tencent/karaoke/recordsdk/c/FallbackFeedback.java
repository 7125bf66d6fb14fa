package com.tencent.karaoke.recordsdk.c;

/**
 * The engine FeedbackManager holds when no other is supported: it plays nothing back, so
 * canUse is false and the voice is never reported as played back.
 */
public class FallbackFeedback implements FeedbackEngine {
    private static final FallbackFeedback INSTANCE = new FallbackFeedback();

    private float volume = 0.5f;

    public static FallbackFeedback getInstance() {
        return INSTANCE;
    }

    private FallbackFeedback() {
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean enableFeedback(boolean enable) {
        return false;
    }

    @Override
    public boolean isKaraokeEnabled() {
        return false;
    }

    @Override
    public void onHeadsetPlug(boolean plugged) {
    }

    @Override
    public boolean turnFeedback(boolean isOn) {
        return false;
    }

    @Override
    public boolean setReverbMode(int reverbMode) {
        return false;
    }

    @Override
    public boolean setVolume(float volume) {
        this.volume = volume;
        return false;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public boolean canUse() {
        return false;
    }

    @Override
    public String getName() {
        return "FallbackFeedback";
    }
}
