package com.tencent.qqmusic.common.sp;

/**
 * Convert preference name.
 */
public class NameConverter {

    /**
     * Append index to name
     *
     * @param name Original preference name.
     * @param index Index appended to the name.
     * @return Name which is converted.
     */
    public static String appendIndex(String name, int index) {
        // No separator is added, so "pref" with index 12 gives "pref12".
        return name + index;
    }
}
