/*
 * Converts between raw bytes and Base64 text, using a 64-entry symbol table for encoding and a
 * 128-entry reverse table built once in the static block. encode packs each 3 input bytes into 4
 * symbols and pads the tail with 61. decode and decodeToBytes drop every input unit the reverse
 * table does not accept and size the output from the trailing padding. They then decode all
 * quartets but the last in a loop and finish the last one according to its padding. encodeString
 * and decodeString add UTF-8 conversion and turn errors into null or an empty string.
 */
package com.tencent.qqmusic.module.common.encoding;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.CommonLog;

public class Base64Util {
    private static final String TAG = "Base64";
    private static final byte[] ENCODE_TABLE = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
            89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
            115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    /**
     * Reverse of ENCODE_TABLE, indexed by an input code below 128; entries left at -1 mark codes
     * outside the alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        // Every slot starts at -1, and the loops below then map codes 65–90 to 0–25, 97–122 to
        // 26–51, 48–57 to 52–61, and 43 and 47 to 62 and 63, which makes this table the inverse of
        // ENCODE_TABLE.
        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        for (int i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        for (int i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }

    public static byte[] encode(byte[] data) {
        // Output length is always a multiple of 4: 5 input bytes give remainder 2 and 4 * (1 + 1)
        // = 8 bytes, and 6 input bytes also give exactly 8.
        int remainder = data.length % 3;
        byte[] out;
        if (remainder == 0) {
            out = new byte[4 * data.length / 3];
        } else {
            out = new byte[4 * (data.length / 3 + 1)];
        }

        int fullLength = data.length - remainder;
        int outIndex = 0;

        int first;
        int second;
        int third;
        for (int inIndex = 0; inIndex < fullLength; inIndex += 3) {
            // Masking with 255 makes each signed byte 0–255, so the shifts pull in no sign bits.
            first = data[inIndex] & 255;
            second = data[inIndex + 1] & 255;
            third = data[inIndex + 2] & 255;
            // The 24 bits split into four 6-bit indexes: the top 6 of first; the low 2 of first
            // with the top 4 of second; the low 4 of second with the top 2 of third; and the low 6
            // of third.
            out[outIndex] = ENCODE_TABLE[first >>> 2 & 63];
            out[outIndex + 1] = ENCODE_TABLE[(first << 4 | second >>> 4) & 63];
            out[outIndex + 2] = ENCODE_TABLE[(second << 2 | third >>> 6) & 63];
            out[outIndex + 3] = ENCODE_TABLE[third & 63];
            outIndex += 4;
        }

        // 61 is the '=' padding character
        switch (remainder) {
            // One leftover byte gives two symbols, the second holding its low 2 bits followed by
            // zeros, then two padding bytes; two leftover bytes give three symbols and one padding
            // byte.
            case 1:
                first = data[data.length - 1] & 255;
                out[out.length - 4] = ENCODE_TABLE[first >>> 2 & 63];
                out[out.length - 3] = ENCODE_TABLE[first << 4 & 63];
                out[out.length - 2] = 61;
                out[out.length - 1] = 61;
                break;
            case 2:
                first = data[data.length - 2] & 255;
                second = data[data.length - 1] & 255;
                out[out.length - 4] = ENCODE_TABLE[first >>> 2 & 63];
                out[out.length - 3] = ENCODE_TABLE[(first << 4 | second >>> 4) & 63];
                out[out.length - 2] = ENCODE_TABLE[second << 2 & 63];
                out[out.length - 1] = 61;
        }

        return out;
    }

    public static byte[] decode(byte[] data) {
        // Bytes outside the alphabet, such as line breaks, are removed first so that the padding
        // checks below look only at real symbols.
        byte[] clean = stripInvalid(data);
        byte[] out;
        // Padding in the second-to-last slot means the last quartet holds 1 byte, padding only in
        // the last slot means 2, and no padding means 3; 8 clean bytes ending in one pad give (2 -
        // 1) * 3 + 2 = 5.
        if (clean[clean.length - 2] == 61) {
            out = new byte[(clean.length / 4 - 1) * 3 + 1];
        } else if (clean[clean.length - 1] == 61) {
            out = new byte[(clean.length / 4 - 1) * 3 + 2];
        } else {
            out = new byte[clean.length / 4 * 3];
        }

        int outIndex = 0;

        // The strict bound stops before the last quartet, which may hold padding and is decoded by
        // the branch below.
        for (int inIndex = 0; inIndex < clean.length - 4; inIndex += 4) {
            byte first = DECODE_TABLE[clean[inIndex]];
            byte second = DECODE_TABLE[clean[inIndex + 1]];
            byte third = DECODE_TABLE[clean[inIndex + 2]];
            byte fourth = DECODE_TABLE[clean[inIndex + 3]];
            // Four 6-bit values rebuild 3 bytes: first with the top 2 bits of second, the low 4 of
            // second with the top 4 of third, and the low 2 of third with fourth; the byte cast
            // drops bits shifted past the low 8.
            out[outIndex] = (byte) (first << 2 | second >> 4);
            out[outIndex + 1] = (byte) (second << 4 | third >> 2);
            out[outIndex + 2] = (byte) (fourth | third << 6);
            outIndex += 3;
        }

        if (clean[clean.length - 2] == 61) {
            byte first = DECODE_TABLE[clean[clean.length - 4]];
            byte second = DECODE_TABLE[clean[clean.length - 3]];
            out[out.length - 1] = (byte) (second >> 4 | first << 2);
        } else if (clean[clean.length - 1] == 61) {
            byte first = DECODE_TABLE[clean[clean.length - 4]];
            byte second = DECODE_TABLE[clean[clean.length - 3]];
            byte third = DECODE_TABLE[clean[clean.length - 2]];
            out[out.length - 2] = (byte) (first << 2 | second >> 4);
            out[out.length - 1] = (byte) (third >> 2 | second << 4);
        } else {
            byte first = DECODE_TABLE[clean[clean.length - 4]];
            byte second = DECODE_TABLE[clean[clean.length - 3]];
            byte third = DECODE_TABLE[clean[clean.length - 2]];
            byte fourth = DECODE_TABLE[clean[clean.length - 1]];
            out[out.length - 3] = (byte) (first << 2 | second >> 4);
            out[out.length - 2] = (byte) (second << 4 | third >> 2);
            out[out.length - 1] = (byte) (fourth | third << 6);
        }

        return out;
    }

    /**
     * Returns null for null input; the encoded bytes are ASCII, so reading them as UTF-8 yields
     * the same characters.
     */
    public static String encodeString(String text) {
        String result = null;
        if (text != null) {
            try {
                byte[] bytes = text.getBytes("UTF-8");
                result = new String(encode(bytes), "UTF-8");
            } catch (Exception ignored) {
                // returns null on failure
            }
        }

        return result;
    }

    public static byte[] decodeToBytes(String text) {
        if (text == null) {
            return null;
        } else {
            // Same steps as decode, applied to chars.
            String clean = stripInvalidChars(text);
            byte[] out;
            if (clean.charAt(clean.length() - 2) == 61) {
                out = new byte[(clean.length() / 4 - 1) * 3 + 1];
            } else if (clean.charAt(clean.length() - 1) == 61) {
                out = new byte[(clean.length() / 4 - 1) * 3 + 2];
            } else {
                out = new byte[clean.length() / 4 * 3];
            }

            int outIndex = 0;

            for (int inIndex = 0; inIndex < clean.length() - 4; inIndex += 4) {
                byte first = DECODE_TABLE[clean.charAt(inIndex)];
                byte second = DECODE_TABLE[clean.charAt(inIndex + 1)];
                byte third = DECODE_TABLE[clean.charAt(inIndex + 2)];
                byte fourth = DECODE_TABLE[clean.charAt(inIndex + 3)];
                out[outIndex] = (byte) (first << 2 | second >> 4);
                out[outIndex + 1] = (byte) (second << 4 | third >> 2);
                out[outIndex + 2] = (byte) (third << 6 | fourth);
                outIndex += 3;
            }

            if (clean.charAt(clean.length() - 2) == 61) {
                byte first = DECODE_TABLE[clean.charAt(clean.length() - 4)];
                byte second = DECODE_TABLE[clean.charAt(clean.length() - 3)];
                out[out.length - 1] = (byte) (second >> 4 | first << 2);
            } else if (clean.charAt(clean.length() - 1) == 61) {
                byte first = DECODE_TABLE[clean.charAt(clean.length() - 4)];
                byte second = DECODE_TABLE[clean.charAt(clean.length() - 3)];
                byte third = DECODE_TABLE[clean.charAt(clean.length() - 2)];
                out[out.length - 2] = (byte) (first << 2 | second >> 4);
                out[out.length - 1] = (byte) (third >> 2 | second << 4);
            } else {
                byte first = DECODE_TABLE[clean.charAt(clean.length() - 4)];
                byte second = DECODE_TABLE[clean.charAt(clean.length() - 3)];
                byte third = DECODE_TABLE[clean.charAt(clean.length() - 2)];
                byte fourth = DECODE_TABLE[clean.charAt(clean.length() - 1)];
                out[out.length - 3] = (byte) (first << 2 | second >> 4);
                out[out.length - 2] = (byte) (second << 4 | third >> 2);
                out[out.length - 1] = (byte) (fourth | third << 6);
            }

            return out;
        }
    }

    private static byte[] stripInvalid(byte[] data) {
        byte[] buffer = new byte[data.length];
        int count = 0;

        for (int i = 0; i < data.length; ++i) {
            if (isValidBase64Byte(data[i])) {
                buffer[count++] = data[i];
            }
        }

        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    private static String stripInvalidChars(String text) {
        StringBuffer buffer = new StringBuffer();
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            // Chars at or above 128 are skipped before the cast, since narrowing them to byte
            // could wrap them onto an accepted code.
            if (text.charAt(i) < 128 && isValidBase64Byte((byte) text.charAt(i))) {
                buffer.append(text.charAt(i));
            }
        }

        return buffer.toString();
    }

    private static boolean isValidBase64Byte(byte value) {
        // Accepts padding (61) and any non-negative code whose DECODE_TABLE entry is not -1;
        // negative bytes never index the table.
        return value == 61 ? true : (value >= 0 && value < 128 ? DECODE_TABLE[value] != -1 : false);
    }

    public static String decodeString(String text) {
        // Null and empty input give an empty string, and any decoding or charset failure is logged
        // and also gives an empty string.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                return new String(decodeToBytes(text), "UTF-8");
            } catch (Exception e) {
                CommonLog.LOG.error(TAG, e);
                return "";
            }
        }
    }
}
