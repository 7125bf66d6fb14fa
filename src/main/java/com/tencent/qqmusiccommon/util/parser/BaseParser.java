/*
 * Wraps a Reader supplied by the subclass: write hands bytes to its parseBytes, readState reports
 * its getResultCount, and close calls clearResults, each skipped when the reader is null. Static
 * helpers turn text fields into numbers, booleans, dates and decoded strings, falling back to a
 * caller default, null, an empty string or the current time instead of throwing.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.encoding.Base64Util;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseParser {

    public static final int DEFAULT_STATE = 0;

    public static final int DEFAULT_BUFFER_SIZE = 100;

    /**
     * May be null; each instance method checks it and then does nothing or returns DEFAULT_STATE.
     */
    public final Reader reader;

    public ModuleResp.ModuleItem response;

    public BaseParser(Reader reader) {
        this.reader = reader;
    }

    public void write(byte[] bytes) {
        if (reader != null) {
            reader.parseBytes(bytes);
        }
    }

    public void write(String xml) {
        // The string is encoded with the platform default charset before being passed on.
        write(xml.getBytes());
    }

    public void close() {
        if (reader != null) {
            reader.clearResults();
        }
    }

    public int readState() {
        if (reader != null) {
            return reader.getResultCount();
        }
        return DEFAULT_STATE;
    }

    public int getBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * Null or empty input and any decode failure, such as a malformed escape like "%zz", return
     * null; "a%20b" becomes "a b".
     */
    static public String urlDecode(String url) {
        if (url == null || url.length() <= 0) {
            return null;
        }
        try {
            return new String(URLDecoder.decode(url, "UTF-8"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Unlike urlDecode, empty input or a failed decode returns an empty string, not null.
     */
    static public String decodeBase64(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {
            try {
                return new String(Base64Util.decodeToBytes(base64Str), "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Parse failures, including out-of-range text such as "3000000000" for an int, return
     * defaultValue, as do the float, long and double variants below.
     */
    public static int parseInt(String intStr, int defaultValue) {
        if (intStr == null || intStr.length() <= 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(intStr);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static float parseFloat(String floatStr, float defaultValue) {
        if (floatStr == null || floatStr.length() <= 0) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(floatStr);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long parseLong(String longStr, long defaultValue) {
        if (longStr == null || longStr.length() <= 0) {
            return defaultValue;
        }
        try {
            return Long.parseLong(longStr);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static double parseDouble(String doubleStr, double defaultValue) {
        if (doubleStr == null || doubleStr.length() <= 0) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(doubleStr);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Date parseDate(String dateStr) {
        // Expects year-month-day-hour-minute-second fields joined by dashes, and any parse failure
        // returns the current time rather than null. A new formatter is built per call, so no
        // formatter state is shared between threads.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        Date ret = null;
        try {
            ret = simpledateformat.parse(dateStr);
        } catch (Exception e) {
            ret = new Date();
        }
        return ret;
    }

    /**
     * Only an integer string equal to 1 gives true: "1" is true, "0" or "2" are false, and
     * non-numeric text such as "true" falls back to defaultValue.
     */
    public static boolean parseBoolean(String booleanStr, boolean defaultValue) {
        int ival = 0;
        if (booleanStr == null || booleanStr.length() <= 0) {
            return defaultValue;
        }
        try {
            ival = Integer.valueOf(booleanStr).intValue();
        } catch (Exception ex) {
            return defaultValue;
        }
        return ival == 1 ? true : false;
    }
}
