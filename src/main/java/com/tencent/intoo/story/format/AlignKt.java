package com.tencent.intoo.story.format;

public final class AlignKt {
    // Rounds value up to the next multiple of alignment, which must be a power of 2.
    public static final int alignTo(int value, int alignment) {
        boolean isPowerOfTwo;
        int mask = alignment - 1;
        if ((alignment & mask) == 0) {
            isPowerOfTwo = true;
        } else {
            isPowerOfTwo = false;
        }
        if (isPowerOfTwo) {
            return (value + alignment - 1) & (~mask);
        }
        throw new IllegalArgumentException((alignment + " is not power of 2").toString());
    }
}
