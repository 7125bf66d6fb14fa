package com.tencent.karaoke.audiobasesdk.audiofx;

/**
 * Stand-in for the karaoke audio base SDK's native pitch shifter (older form): enabled while the
 * shift is not 0; copies samples through unshifted.
 */
public class PitchShift {
    private int shift;

    public int init(int sampleRate, int channels) {
        return 0;
    }

    public void shift(int keyshift) {
        shift = keyshift;
    }

    public boolean getEnabled() {
        return shift != 0;
    }

    public int process(byte[] in, int count, byte[] out, int capacity) {
        int n = Math.min(count, capacity);
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public void release() {
    }
}
