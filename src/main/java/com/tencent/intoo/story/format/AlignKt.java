package com.tencent.intoo.story.format;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 2, d1 = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u001a\u0012\u0010\0\u001a\u00020\u0001*\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0001\u00a8\u0006\u0003"}, d2 = {"alignTo", "", "align", "lib_movie_release"})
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
