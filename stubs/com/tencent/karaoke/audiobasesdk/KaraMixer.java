package com.tencent.karaoke.audiobasesdk;

/**
 * Stand-in for the karaoke audio base SDK's native mixer: sums two 16-bit PCM inputs with the
 * config's volumes (the accompaniment left out when a cappella), clipped. The voice delay is not
 * applied.
 */
public class KaraMixer {
    private MixConfig config;

    public int init(MixConfig config) {
        this.config = config;
        return 0;
    }

    public void setMix(MixConfig config) {
        this.config = config;
    }

    public void reset() {
    }

    /**
     * @return the bytes written to out, or a negative code when out is too small
     */
    public int mix(byte[] left, int leftCount, byte[] right, int rightCount, byte[] out, int outCapacity, MixConfig mixConfig) {
        MixConfig c = mixConfig != null ? mixConfig : config;
        int count = Math.max(leftCount, rightCount);
        if (count > outCapacity) {
            return -1;
        }
        float leftVolume = c == null ? 1f : (c.mIsAcapella ? 0 : c.leftVolum);
        float rightVolume = c == null ? 1f : c.rightVolum;
        for (int i = 0; i + 1 < count; i += 2) {
            int l = i + 1 < leftCount ? (short) ((left[i] & 0xff) | (left[i + 1] << 8)) : 0;
            int r = i + 1 < rightCount ? (short) ((right[i] & 0xff) | (right[i + 1] << 8)) : 0;
            int sum = Math.round(l * leftVolume + r * rightVolume);
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return count;
    }

    public void destory() {
        config = null;
    }
}
