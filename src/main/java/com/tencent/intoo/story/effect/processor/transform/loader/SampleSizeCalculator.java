package com.tencent.intoo.story.effect.processor.transform.loader;

public final class SampleSizeCalculator {
    private static final boolean DEBUG = true;
    private static final String TAG = "AssetLoader";

    /**
     * Returns a power of two. For example, width 4000 against 1000 halves to 2000 and then 1000,
     * and stops because 1000 < 1000 is false, giving 4. A zero or negative expected side is
     * ignored. Height keeps halving while it is still above its target. The eleventh halving
     * throws, so the largest value returned is 1024.
     */
    public static final int calculateSampleSize(int sourceWidth, int sourceHeight, int exceptedWidth, int exceptedHeight) {
        int halfWidth = sourceWidth;
        int halfHeight = sourceHeight;
        int repeatCount = 0;
        int sampleSize = 1;
        // Halve the size until it fits the expected bounds, giving up after 10 rounds
        while ((exceptedWidth > 0 && (halfWidth < 1 || exceptedWidth < halfWidth))
                || (exceptedHeight > 0 && exceptedHeight < halfHeight)) {
            halfWidth /= 2;
            halfHeight /= 2;
            sampleSize <<= 1;
            if (++repeatCount > 10) {
                throw new IllegalStateException("calculateSampleSize repeat more than 10 times, excepted: "
                        + exceptedWidth + " x " + exceptedHeight + ", half: " + halfWidth + " x " + halfHeight);
            }
        }
        return sampleSize;
    }
}
