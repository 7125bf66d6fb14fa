/*
 * Decodes an int bit field whose lowest bit works as a validity switch. Each public hasFlagN tests
 * a single bit through testFlag, which returns false unless bit 0 is also set, and hasAnyTypeFlag
 * ORs six of those checks. The masks are plain powers of two named after their value.
 */
package com.tencent.component.song.definition;

public class SongFlagMasks {

    // 必须为1，其余标记才有效
    private static final int FLAG_1 = 1 << 0;

    private static final int FLAG_2 = 1 << 1;
    private static final int FLAG_4 = 1 << 2;
    private static final int FLAG_8 = 1 << 3;
    private static final int FLAG_16 = 1 << 4;
    private static final int FLAG_32 = 1 << 5;
    private static final int FLAG_64 = 1 << 6;
    private static final int FLAG_128 = 1 << 7;
    private static final int FLAG_256 = 1 << 8;
    private static final int FLAG_512 = 1 << 9;

    private static final int FLAG_1024 = 1 << 10;

    private static final int FLAG_2048 = 1 << 11;

    private static final int FLAG_4096 = 1 << 12;

    private static final int FLAG_8192 = 1 << 13;

    private static final int FLAG_16384 = 1 << 14;

    private static final int FLAG_32768 = 1 << 15;

    private static final int FLAG_65536 = 1 << 16;

    /**
     * Bits 17 and 18 have no mask here, so the masks jump from 1 << 16 to 1 << 19.
     */
    private static final int FLAG_524288 = 1 << 19;

    private static final int FLAG_1048576 = 1 << 20;

    private static final int FLAG_2097152 = 1 << 21;

    private static final int FLAG_4194304 = 1 << 22;

    private static final int FLAG_8388608 = 1 << 23;

    private static final int FLAG_16777216 = 1 << 24;

    private static final int FLAG_33554432 = 1 << 25;

    public static boolean hasFlag2(int flag) {
        return testFlag(flag, FLAG_2);
    }

    public static boolean hasFlag4(int flag) {
        return testFlag(flag, FLAG_4);
    }

    public static boolean hasFlag8(int flag) {
        return testFlag(flag, FLAG_8);
    }

    public static boolean hasFlag16(int flag) {
        return testFlag(flag, FLAG_16);
    }

    public static boolean hasFlag32(int flag) {
        return testFlag(flag, FLAG_32);
    }

    public static boolean hasFlag64(int flag) {
        return testFlag(flag, FLAG_64);
    }

    public static boolean hasFlag33554432(int flag) {
        return testFlag(flag, FLAG_33554432);
    }

    public static boolean hasFlag16777216(int flag) {
        return testFlag(flag, FLAG_16777216);
    }

    public static boolean hasFlag1048576(int flag) {
        return testFlag(flag, FLAG_1048576);
    }

    public static boolean hasFlag2097152(int flag) {
        return testFlag(flag, FLAG_2097152);
    }

    public static boolean hasFlag4194304(int flag) {
        return testFlag(flag, FLAG_4194304);
    }

    public static boolean hasFlag128(int flag) {
        return testFlag(flag, FLAG_128);
    }

    public static boolean hasFlag256(int flag) {
        return testFlag(flag, FLAG_256);
    }

    public static boolean hasFlag8192(int flag) {
        return testFlag(flag, FLAG_8192);
    }

    public static boolean hasFlag1024(int flag) {
        return testFlag(flag, FLAG_1024);
    }

    public static boolean hasFlag4096(int flag) {
        return testFlag(flag, FLAG_4096);
    }

    public static boolean hasFlag512(int flag) {
        return testFlag(flag, FLAG_512);
    }

    public static boolean hasFlag65536(int flag) {
        return testFlag(flag, FLAG_65536);
    }

    public static boolean hasFlag524288(int flag) {
        return testFlag(flag, FLAG_524288);
    }

    /**
     * Example: flag 1048577 (bit 0 plus 1048576) returns true through the first group, but 1048576
     * alone returns false because bit 0 is clear. The result matches testing bit 0 together with
     * flag & 7340144 being nonzero.
     */
    public static boolean hasAnyTypeFlag(int flag) {
        boolean xscTypeFlag = hasFlag2097152(flag) || hasFlag1048576(flag) || hasFlag4194304(flag);
        boolean kscTypeFlag = hasFlag32(flag) || hasFlag16(flag) || hasFlag64(flag);
        return xscTypeFlag || kscTypeFlag;
    }

    /**
     * The tested value arrives as mask and the bit as flag, and both bits must be set. All masks
     * here are at most 1 << 25, so the AND is positive whenever the bit is present. Example: 35 (1
     * + 2 + 32) passes for FLAG_2 and FLAG_32, while 34 fails every test because bit 0 is clear.
     */
    private static boolean testFlag(int mask, int flag) {
        return (mask & FLAG_1) > 0 && (mask & flag) > 0;
    }
}
