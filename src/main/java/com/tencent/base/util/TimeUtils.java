/*
 * Holds two static helper groups: DateHelper formats the current time as date or date-time text
 * and compares instants by local calendar day, and BitUtils does integer bit-mask arithmetic.
 */
package com.tencent.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static final class DateHelper {
        public static final String getTodayDate() {
            String result = null;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
            try {
                Date now = new Date(System.currentTimeMillis());
                result = df.format(now);
            } catch (Exception e) {
            }
            // Any exception while formatting is swallowed, and null is returned.
            return result;
        }

        public static final String getNowDateTime() {
            String result = null;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
            try {
                Date now = new Date(System.currentTimeMillis());
                result = df.format(now);
            } catch (Exception e) {
            }
            return result;
        }

        public static boolean isSameDay(long day1, long day2, TimeZone tz) {
            long diff = day1 - day2;
            // Instants 24 hours or more apart can't share a calendar day, so only closer pairs
            // reach the per-zone day comparison.
            if (diff < 86400000L && diff > -86400000L) {
                return dayNumber(day1, tz) == dayNumber(day2, tz);
            }
            return false;
        }

        private static long dayNumber(long day, TimeZone tz) {
            // Shifts the UTC millis by the zone's offset at that instant, daylight saving
            // included, then integer-divides by a day's millis, so equal results mean the same
            // local date.
            return (day + tz.getOffset(day)) / 86400000L;
        }
    }

    public static final class BitUtils {
        public static final int log2(int value) {
            return (int) (Math.log(value) / Math.log(2));
        }

        public static final int union(int bits, int mask) {
            return bits | mask;
        }

        public static final boolean containsBits(int bits, int mask) {
            return (bits & mask) == mask;
        }

        public static final int removeBits(int bits, int mask) {
            // Clears the mask bits from bits. For example, with bits 11 (1011) and mask 6 (0110),
            // bits & mask is 2, and 11 ^ 2 gives 9 (1001).
            return bits ^ (bits & mask);
        }
    }
}
