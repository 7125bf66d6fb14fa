/*
 * Checks whether every bit of a mask is set: test(0b1011, 0b0011) is true, test(0b1001, 0b0011) is
 * false, and a zero mask always passes.
 */
package dordara.paradox.utils;

public final class BitMasksKt {
    public static final boolean test(int $this$test, int mask) {
        return ($this$test & mask) == mask;
    }

    public static final boolean test(long $this$test, long mask) {
        return ($this$test & mask) == mask;
    }
}
