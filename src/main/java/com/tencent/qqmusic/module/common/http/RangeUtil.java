package com.tencent.qqmusic.module.common.http;

public final class RangeUtil {

    private RangeUtil() {
    }

    /** The value of a Range header for the bytes from start to end, both included. */
    public static String build(long start, long end) {
        return "bytes=" + start + "-" + end;
    }
}
