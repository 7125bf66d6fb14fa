/*
 * Tests single bits of a SongInfo's flags value (bit 0, 1 << 13 and 1 << 14), and each test
 * returns false for a negative flags value before the bit is checked.
 */
package com.tencent.component.song.definition;

import com.tencent.component.song.SongInfo;
import org.jetbrains.annotations.NotNull;

public class SongInfoFlags {

    private static final int FLAG_1 = 1;
    private static final int FLAG_8192 = 1 << 13;
    private static final int FLAG_16384 = 1 << 14;

    public static boolean hasFlag1(@NotNull SongInfo songInfo) {
        if (songInfo.getFlags() < 0) {
            return false;
        }
        // Unlike SongFlagMasks, no validity bit is required. Example: flags 8193 gives true here
        // and in hasFlag8192, and false in hasFlag16384.
        return (songInfo.getFlags() & FLAG_1) > 0;
    }

    public static boolean hasFlag8192(@NotNull SongInfo songInfo) {
        if (songInfo.getFlags() < 0) {
            return false;
        }
        return (songInfo.getFlags() & FLAG_8192) > 0;
    }

    public static boolean hasFlag16384(@NotNull SongInfo songInfo) {
        if (songInfo.getFlags() < 0) {
            return false;
        }
        return (songInfo.getFlags() & FLAG_16384) > 0;
    }
}
