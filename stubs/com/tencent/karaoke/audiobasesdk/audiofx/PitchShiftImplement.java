package com.tencent.karaoke.audiobasesdk.audiofx;

/**
 * Stand-in for the karaoke audio base SDK's native pitch shifter: keeps the shift, passes samples
 * through unshifted.
 */
public class PitchShiftImplement {
    private int pitchShift;

    public boolean init(int sampleRate, int channels, int mono) {
        return true;
    }

    public void setPitchShift(int pitchShift) {
        this.pitchShift = pitchShift;
    }

    /**
     * Processes count bytes in place; returns the bytes of output.
     */
    public int process(byte[] buffer, int count) {
        return count;
    }

    /**
     * Flushes what is left inside the shifter: nothing, here.
     */
    public int processLast(byte[] buffer, int capacity) {
        return 0;
    }

    public void release() {
    }
}
