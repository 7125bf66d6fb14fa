/*
 * Holds a range treated as half-open, from start inclusive to end exclusive, with length, overlap
 * and intersection checks that treat empty or reversed ranges as containing nothing.
 */
package com.tencent.kg.hippy.loader.util;

public class LongRange {
    public long end;
    public long start;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public LongRange() {
    }

    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getLength() {
        if (isValid()) {
            return this.end - this.start;
        }
        return 0;
    }

    public boolean isValid() {
        return this.end > this.start;
    }

    public boolean overlapsInterval(long other_start, long other_end) {
        return overlapsRange(this.start, this.end, other_start, other_end);
    }

    public boolean overlaps(LongRange range) {
        return overlapsInterval(range.start, range.end);
    }

    /**
     * Writes the overlap into result only when one exists and leaves it untouched otherwise; for
     * example [0,10) with [5,20) gives [5,10).
     */
    public boolean intersect(LongRange other, LongRange result) {
        if (!overlaps(other)) {
            return false;
        }
        result.start = Math.max(this.start, other.start);
        result.end = Math.min(this.end, other.end);
        return true;
    }

    public static boolean overlapsRange(long start, long end, long other_start, long other_end) {
        // Touching ranges do not overlap: [0,5) and [5,10) fail because 5 > 5 is false, and an
        // empty range on either side also gives false.
        return start < end && other_start < other_end && end > other_start && other_end > start;
    }

    public static boolean isLater(long target, long later) {
        return later > target;
    }
}
