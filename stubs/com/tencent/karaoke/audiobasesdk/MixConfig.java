package com.tencent.karaoke.audiobasesdk;

/**
 * Stand-in for the karaoke audio base SDK (native, not available here): how KaraMixer mixes the
 * accompaniment (left input) with the voice (right input). Volumes as factors (1 = as recorded), delay in ms.
 */
public class MixConfig {
    public int channel = 2;
    /** Accompaniment (left) and voice (right) volumes, 0..1. */
    public float leftVolum = 1f;
    public float rightVolum = 1f;
    public int rightDelay;
    public int sampleRate = 44100;
    public boolean mIsAcapella;

    @Override
    public String toString() {
        return "MixConfig{channel=" + channel + ", leftVolum=" + leftVolum + ", rightVolum=" + rightVolum
                + ", rightDelay=" + rightDelay + ", sampleRate=" + sampleRate + ", mIsAcapella=" + mIsAcapella + '}';
    }
}
