/*
 * Converts between raw bytes and Base64 text using two lookup tables built once at class load.
 * ENCODE_TABLE turns a 6-bit value into an output byte, and DECODE_TABLE turns an input code back
 * into that value. Encoding packs each 3 input bytes into 4 output bytes and pads the last group
 * with 61 ('='). Decoding first drops every byte that isValidChar rejects, sizes the result from
 * the padding, converts the full quads in a loop and then handles the final quad separately.
 * encode(String) and decodeUtf8 catch failures and return null or an empty string.
 */
package com.tencent.qqmusic.framework.log;

import android.text.TextUtils;

import com.tencent.blackkey.component.logging.Logger;

public class Base64Codec {
    /**
     * Maps a 7-bit code to its 6-bit value, or to -1 when the code is not in the alphabet; it is
     * filled in the static block and read by both decode methods and isValidChar.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * Indexed by a 6-bit value 0..63; entry i is the code that DECODE_TABLE maps back to i, so the
     * two tables are inverses.
     */
    private static final byte[] ENCODE_TABLE = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    private static final String TAG = "Base64";

    static {
        // Every entry starts at -1 so that codes outside the ranges set below stay marked invalid.
        int index = 0;
        while (index < 128) {
            DECODE_TABLE[index] = -1;
            index++;
        }
        // Codes 65..90 take the values 0..25, 97..122 take 26..51 and 48..57 take 52..61; for
        // example, code 100 maps to (100-97)+26 = 29.
        int upper = 65;
        while (upper <= 90) {
            DECODE_TABLE[upper] = (byte) (upper - 65);
            upper++;
        }
        int lower = 97;
        while (lower <= 122) {
            DECODE_TABLE[lower] = (byte) ((lower - 97) + 26);
            lower++;
        }
        int digit = 48;
        while (digit <= 57) {
            DECODE_TABLE[digit] = (byte) ((digit - 48) + 52);
            digit++;
        }
        byte[] table = DECODE_TABLE;
        // The last two values, 62 and 63, go to codes 43 and 47.
        table[43] = 62;
        table[47] = 63;
    }

    public static byte[] encode(byte[] data) {
        byte[] result;
        // Output is four bytes per started group of three: 6 bytes give 6*4/3 = 8, 5 bytes
        // (remainder 2) give 4*(1+5/3) = 8 with one pad byte, and 4 bytes give 4*(1+1) = 8 with
        // two; empty input gives an empty array.
        int remainder = data.length % 3;
        if (remainder == 0) {
            result = new byte[((data.length * 4) / 3)];
        } else {
            result = new byte[((4 * (1 + (data.length / 3))) + 0)];
        }
        // Only complete triples are handled in the loop; the 1 or 2 leftover bytes are written
        // into the last four output slots afterwards.
        int wholeGroupsEnd = data.length - remainder;
        int i = 0;
        int out = 0;
        while (i < wholeGroupsEnd) {
            int first = data[i] & 255;
            int second = data[i + 1] & 255;
            int third = data[i + 2] & 255;
            byte[] table = ENCODE_TABLE;
            // The triple's 24 bits are split into four 6-bit indices: the top 6 bits of first; its
            // low 2 with the high 4 of second; the low 4 of second with the high 2 of third; and
            // the low 6 of third. The & 63 drops bits shifted above the index range.
            result[out] = table[(first >>> 2) & 63];
            result[out + 1] = table[((first << 4) | (second >>> 4)) & 63];
            result[out + 2] = table[((second << 2) | (third >>> 6)) & 63];
            result[out + 3] = table[third & 63];
            i += 3;
            out += 4;
        }
        if (remainder == 1) {
            // One leftover byte yields two characters from its 8 bits, the second carrying 4 zero
            // fill bits, followed by two 61 pad bytes.
            int last = data[data.length - 1] & 255;
            result[result.length - 4] = ENCODE_TABLE[(last >>> 2) & 63];
            result[result.length - 3] = ENCODE_TABLE[(last << 4) & 63];
            result[result.length - 2] = 61;
            result[result.length - 1] = 61;
        } else if (remainder == 2) {
            // Two leftover bytes yield three characters from 16 bits plus 2 zero fill bits,
            // followed by one 61 pad byte.
            int first = data[data.length - 2] & 255;
            int second = data[data.length - 1] & 255;
            result[result.length - 4] = ENCODE_TABLE[(first >>> 2) & 63];
            result[result.length - 3] = ENCODE_TABLE[((first << 4) | (second >>> 4)) & 63];
            result[result.length - 2] = ENCODE_TABLE[(second << 2) & 63];
            result[result.length - 1] = 61;
        }
        return result;
    }

    public static byte[] decode(byte[] data) {
        byte[] result;
        // Filtering first means non-alphabet bytes such as line breaks are skipped. The stripped
        // array is expected to be a multiple of four; with fewer than four bytes, the size math or
        // the tail reads below throw.
        byte[] stripped = stripInvalid(data);
        // Padding decides the size: a 61 in the second-to-last slot means the last quad holds one
        // byte, and a 61 only in the last slot means two. For example, 8 characters ending in one
        // 61 give (8/4-1)*3+2 = 5 bytes.
        if (stripped[stripped.length - 2] == 61) {
            result = new byte[(((stripped.length / 4) - 1) * 3) + 1];
        } else if (stripped[stripped.length - 1] == 61) {
            result = new byte[(((stripped.length / 4) - 1) * 3) + 2];
        } else {
            result = new byte[((stripped.length / 4) * 3)];
        }
        int i = 0;
        int out = 0;
        // The loop stops before the final quad, which the padding-aware tail decodes; each quad's
        // four 6-bit values are rebuilt into three bytes, and the byte casts discard bits shifted
        // past 8.
        while (i < stripped.length - 4) {
            byte first = DECODE_TABLE[stripped[i]];
            byte second = DECODE_TABLE[stripped[i + 1]];
            byte third = DECODE_TABLE[stripped[i + 2]];
            byte fourth = DECODE_TABLE[stripped[i + 3]];
            result[out] = (byte) ((second >> 4) | (first << 2));
            result[out + 1] = (byte) ((second << 4) | (third >> 2));
            result[out + 2] = (byte) (fourth | (third << 6));
            i += 4;
            out += 3;
        }
        // With two pads only the first two values are read, giving one byte; with one pad three
        // values give two bytes; otherwise all four give three bytes.
        if (stripped[stripped.length - 2] == 61) {
            byte first = DECODE_TABLE[stripped[stripped.length - 4]];
            result[result.length - 1] = (byte) (((byte) (first << 2)) | (DECODE_TABLE[stripped[stripped.length - 3]] >> 4));
        } else if (stripped[stripped.length - 1] == 61) {
            byte first = DECODE_TABLE[stripped[stripped.length - 4]];
            byte second = DECODE_TABLE[stripped[stripped.length - 3]];
            byte third = DECODE_TABLE[stripped[stripped.length - 2]];
            result[result.length - 2] = (byte) ((second >> 4) | (first << 2));
            result[result.length - 1] = (byte) (((byte) (second << 4)) | (third >> 2));
        } else {
            byte first = DECODE_TABLE[stripped[stripped.length - 4]];
            byte second = DECODE_TABLE[stripped[stripped.length - 3]];
            byte third = DECODE_TABLE[stripped[stripped.length - 2]];
            byte fourth = DECODE_TABLE[stripped[stripped.length - 1]];
            result[result.length - 3] = (byte) ((second >> 4) | (first << 2));
            result[result.length - 2] = (byte) ((third >> 2) | ((byte) (second << 4)));
            result[result.length - 1] = (byte) (fourth | (third << 6));
        }
        return result;
    }

    /**
     * The string's UTF-8 bytes are encoded and the Base64 bytes read back as UTF-8; null input or
     * any exception returns null.
     */
    public static String encode(String str) {
        try {
            if (str != null) {
                return new String(encode(str.getBytes("UTF-8")), "UTF-8");
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Uses the same algorithm as decode(byte[]) but reads chars from the filtered String; null
     * input returns null.
     */
    public static byte[] decode(String str) {
        byte[] result;
        if (str == null) {
            return null;
        }
        String stripped = stripInvalid(str);
        if (stripped.charAt(stripped.length() - 2) == '=') {
            result = new byte[(((stripped.length() / 4) - 1) * 3) + 1];
        } else if (stripped.charAt(stripped.length() - 1) == '=') {
            result = new byte[(((stripped.length() / 4) - 1) * 3) + 2];
        } else {
            result = new byte[((stripped.length() / 4) * 3)];
        }
        int i = 0;
        int out = 0;
        while (i < stripped.length() - 4) {
            byte first = DECODE_TABLE[stripped.charAt(i)];
            byte second = DECODE_TABLE[stripped.charAt(i + 1)];
            byte third = DECODE_TABLE[stripped.charAt(i + 2)];
            byte fourth = DECODE_TABLE[stripped.charAt(i + 3)];
            result[out] = (byte) ((second >> 4) | (first << 2));
            result[out + 1] = (byte) ((second << 4) | (third >> 2));
            result[out + 2] = (byte) ((third << 6) | fourth);
            i += 4;
            out += 3;
        }
        if (stripped.charAt(stripped.length() - 2) == '=') {
            byte first = DECODE_TABLE[stripped.charAt(stripped.length() - 4)];
            result[result.length - 1] = (byte) (((byte) (first << 2)) | (DECODE_TABLE[stripped.charAt(stripped.length() - 3)] >> 4));
        } else if (stripped.charAt(stripped.length() - 1) == '=') {
            byte first = DECODE_TABLE[stripped.charAt(stripped.length() - 4)];
            byte second = DECODE_TABLE[stripped.charAt(stripped.length() - 3)];
            byte third = DECODE_TABLE[stripped.charAt(stripped.length() - 2)];
            result[result.length - 2] = (byte) ((second >> 4) | (first << 2));
            result[result.length - 1] = (byte) ((third >> 2) | ((byte) (second << 4)));
        } else {
            byte first = DECODE_TABLE[stripped.charAt(stripped.length() - 4)];
            byte second = DECODE_TABLE[stripped.charAt(stripped.length() - 3)];
            byte third = DECODE_TABLE[stripped.charAt(stripped.length() - 2)];
            byte fourth = DECODE_TABLE[stripped.charAt(stripped.length() - 1)];
            result[result.length - 3] = (byte) ((second >> 4) | (first << 2));
            result[result.length - 2] = (byte) ((third >> 2) | ((byte) (second << 4)));
            result[result.length - 1] = (byte) ((third << 6) | fourth);
        }
        return result;
    }

    /**
     * Works in two passes: valid bytes are copied in order into a full-size buffer, then trimmed
     * to the number kept.
     */
    private static byte[] stripInvalid(byte[] data) {
        byte[] buffer = new byte[data.length];
        int i = 0;
        int count = 0;
        while (i < data.length) {
            if (isValidChar(data[i])) {
                buffer[count] = data[i];
                count++;
            }
            i++;
        }
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    private static String stripInvalid(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Each char is narrowed to a byte before the check, so only its low 8 bits are tested.
            if (isValidChar((byte) str.charAt(i))) {
                stringBuffer.append(str.charAt(i));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 61 is accepted even though DECODE_TABLE marks it -1, so padding survives filtering; negative
     * bytes are rejected before they could index the table.
     */
    private static boolean isValidChar(byte b) {
        if (b == 61) {
            return true;
        }
        if (b < 0 || b >= 128) {
            return false;
        }
        if (DECODE_TABLE[b] != -1) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input returns an empty string; any decode or charset failure is logged under
     * TAG and also yields an empty string.
     */
    public static String decodeUtf8(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new String(decode(str), "UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, e);
            return "";
        }
    }
}
