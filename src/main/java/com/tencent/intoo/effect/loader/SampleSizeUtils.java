package com.tencent.intoo.effect.loader;

public final class SampleSizeUtils {
    // Halves the size and doubles the sample size until it fits the expected size; gives up after 10 rounds.
    public static final int calculateSampleSize(int sourceWidth, int sourceHeight, int exceptedWidth, int exceptedHeight) {
        // Both dimensions are halved together, so the sample size is one power of two for the
        // whole image.
        int halfWidth = sourceWidth;
        int halfHeight = sourceHeight;
        int sampleSize = 1;

        int repeat;
        // A non-positive expected width or height turns off the check on that axis; if both are
        // off, the result is 1. Example: a 4000x3000 source with 1000x1000 expected halves to
        // 2000x1500, then 1000x750, and returns 4. A width below 1 keeps the loop going until the
        // limit throws.
        for (repeat = 0; exceptedWidth > 0 && (1 > halfWidth || exceptedWidth < halfWidth) || exceptedHeight > 0 && halfHeight > exceptedHeight; sampleSize <<= 1) {
            halfWidth /= 2;
            halfHeight /= 2;
            ++repeat;
            // The check runs after the halving, so the 11th halving throws and the largest sample
            // size returned is 1024.
            if (repeat > 10) {
                StringBuilder message = (new StringBuilder()).append("calculateSampleSize repeat more than 10 times, excepted: ").append(exceptedWidth).append(" x ").append(exceptedHeight).append(", half: ").append(halfWidth).append(" x ");
                throw new IllegalStateException(message.append(halfHeight).toString());
            }
        }

        return sampleSize;
    }
}
