package com.tencent.intoo.effect.loader;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 2,
        d1 = {"\u0000\n\n\u0000\n\u0002\u0010\b\n\u0002\b\u0005\u001a(\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u00012\u0006\u0010\u0004\u001a\u00020\u00012\u0006\u0010\u0005\u001a\u00020\u0001H\u0000¨\u0006\u0006"},
        d2 = {"calculateSampleSize", "", "sourceWidth", "sourceHeight", "exceptedWidth", "exceptedHeight", "lib_core_release"}
)
public final class SampleSizeUtils {
    // Halves the size and doubles the sample size until it fits the expected size; gives up after 10 rounds.
    public static final int calculateSampleSize(int sourceWidth, int sourceHeight, int exceptedWidth, int exceptedHeight) {
        int halfWidth = sourceWidth;
        int halfHeight = sourceHeight;
        int sampleSize = 1;

        int repeat;
        for (repeat = 0; exceptedWidth > 0 && (1 > halfWidth || exceptedWidth < halfWidth) || exceptedHeight > 0 && halfHeight > exceptedHeight; sampleSize <<= 1) {
            halfWidth /= 2;
            halfHeight /= 2;
            ++repeat;
            if (repeat > 10) {
                StringBuilder message = (new StringBuilder()).append("calculateSampleSize repeat more than 10 times, excepted: ").append(exceptedWidth).append(" x ").append(exceptedHeight).append(", half: ").append(halfWidth).append(" x ");
                throw new IllegalStateException(message.append(halfHeight).toString());
            }
        }

        return sampleSize;
    }
}
