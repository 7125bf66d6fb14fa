package com.tencent.base.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;

public class TextUtil {

    /**
     * An empty immutable String.
     */
    public static final String EMPTY_STRING = "";
    public static final String EMPTY_STRING_2 = "";

    public static SimpleDateFormat newDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() < 1;
    }

    /**
     * Formats timestamp to readable text with trailing milliseconds
     *
     * @param time the time in milliseconds
     *
     * @return readable text
     */
    public static String formatTimestamp(long time) {
        long msOfSecond = time % 1000;
        Time timestamp = new Time();
        timestamp.set(time);
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp.format("%Y-%m-%d %H:%M:%S"));
        sb.append('.');
        if (msOfSecond < 10) {
            sb.append("00");
        } else if (msOfSecond < 100) {
            sb.append('0');
        }
        sb.append(msOfSecond); // align msOfSecond's length to 3
        return sb.toString();
    }
}
