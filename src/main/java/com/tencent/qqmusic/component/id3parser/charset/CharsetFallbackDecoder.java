/*
 * Chooses a text encoding for tag bytes by trial decoding, then decodes with it. Each private
 * decoder runs a CharsetChecker test first and then decodeString. decodeString trims the text and
 * returns null when it is empty or begins or ends with "??", so a null means "try the next
 * charset". guessEncoding names an encoding, and decodeWithCharset or decodeAuto turns bytes into
 * text through a fixed order of fallbacks. Those two text-returning methods give "" rather than
 * null.
 */
package com.tencent.qqmusic.component.id3parser.charset;

import com.tencent.qqmusic.component.id3parser.Id3Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class CharsetFallbackDecoder {
    private static final String REPLACEMENT_MARK = "??";

    /**
     * Returns "unicode" when data is null or empty, or when no check passes. When both GBK and
     * BIG5 accept the bytes, GBK wins if its normalized text is at least as similar to the
     * normalized file name, so a tie goes to GBK. The GBK side is reported as "UTF-8" when
     * isUtf8Text accepts the bytes. Otherwise the order is GBK, BIG5, then UTF-8.
     */
    public static String guessEncoding(byte[] data, String filename) {
        String encoding = "unicode";
        if (data != null && data.length > 0) {
            String title = decodeGbk(data);
            String title2 = decodeBig5(data);
            if (!(title == null || title2 == null)) {
                String normalizedName = CharsetChecker.normalize(Id3Utils.getFileNameWithoutExtension(filename));
                String normalizedGbk = CharsetChecker.normalize(title);
                String normalizedBig5 = CharsetChecker.normalize(title2);
                // Prefer the decoding that is closer to the file name.
                if (Id3Utils.similarity(normalizedName, normalizedGbk) >= Id3Utils.similarity(normalizedName, normalizedBig5)) {
                    return isUtf8Text(data) ? "UTF-8" : "GBK";
                }
                return "BIG5";
            } else if (title != null) {
                return isUtf8Text(data) ? "UTF-8" : "GBK";
            } else {
                if (title2 != null) {
                    return "BIG5";
                }
                if (decodeUtf8(data) != null) {
                    return "UTF-8";
                }
            }
        }
        return encoding;
    }

    /**
     * "unicode" and unknown names try the byte-order-marked form, then GBK. The GB family tries
     * GBK, then the marked form. BIG5 and UTF-8 have no fallback. "unicode" and "UTF-8" are
     * compared case-sensitively, so "utf-8" lands in the default branch.
     */
    public static String decodeWithCharset(byte[] data, String encoding) {
        String result = null;
        if ("unicode".equals(encoding)) {
            result = decodeUnicode(data);
            if (result == null) {
                result = decodeGbk(data);
            }
        } else if ("GBK".equalsIgnoreCase(encoding) || "GB18030".equalsIgnoreCase(encoding) || "GB2312".equalsIgnoreCase(encoding)) {
            result = decodeGbk(data);
            if (result == null) {
                result = decodeUnicode(data);
            }
        } else if ("BIG5".equalsIgnoreCase(encoding)) {
            result = decodeBig5(data);
        } else if ("UTF-8".equals(encoding)) {
            result = decodeUtf8(data);
        } else {
            result = decodeUnicode(data);
            if (result == null) {
                result = decodeGbk(data);
            }
        }
        return result == null ? "" : result;
    }

    /**
     * Tries the preferred of GBK or UTF-8, then the other, then the byte-order-marked form. For
     * example, with firstGbkName false, bytes that fail the UTF-8 check but pass the GBK check
     * come back as GBK text.
     */
    public static String decodeAuto(byte[] byteData, boolean firstGbkName) {
        String result = null;
        if (byteData == null || byteData.length <= 0) {
            return "";
        }
        if (firstGbkName) {
            result = decodeGbk(byteData);
        } else {
            result = decodeUtf8(byteData);
        }
        if (result == null) {
            if (firstGbkName) {
                result = decodeUtf8(byteData);
            } else {
                result = decodeGbk(byteData);
            }
        }
        if (result == null) {
            result = decodeUnicode(byteData);
        }
        return result == null ? "" : result;
    }

    private static String decodeGbk(byte[] byteData) {
        if (CharsetChecker.isGbk(byteData)) {
            return decodeString(byteData, "GBK");
        }
        return null;
    }

    private static String decodeBig5(byte[] byteData) {
        if (CharsetChecker.isBig5(byteData)) {
            return decodeString(byteData, "BIG5");
        }
        return null;
    }

    private static String decodeUtf8(byte[] byteData) {
        if (CharsetChecker.isUtf8(byteData)) {
            return decodeString(byteData, "UTF-8");
        }
        return null;
    }

    /**
     * Only bytes carrying a UTF-16 byte order mark are decoded. The mark stays at the front so the
     * "unicode" charset can take the byte order from it.
     */
    private static String decodeUnicode(byte[] byteData) {
        byte[] bytes = stripBom(byteData);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return decodeString(bytes, "unicode");
    }

    /**
     * A null charset uses the platform default. Any exception, including an unknown charset name,
     * yields null.
     */
    private static String decodeString(byte[] data, String charset) {
        String result = null;
        try {
            if (charset == null) {
                if (data != null) {
                    result = new String(data);
                }
            } else {
                result = new String(data, charset);
            }
        } catch (Exception e) {
            // decoding failures leave the result null
        }
        if (result != null) {
            result = result.trim();
            if (result.length() <= 0 || result.startsWith(REPLACEMENT_MARK) || result.endsWith(REPLACEMENT_MARK)) {
                result = null;
            }
        }
        return result;
    }

    // Looks for a UTF-16 byte order mark in the first bytes and drops anything before it;
    // returns null when no mark is found.
    private static byte[] stripBom(byte[] byteData) {
        if (byteData == null || byteData.length <= 0) {
            return null;
        }
        int mark = 0;
        int match = 0;
        // Only offsets 0 and 1 are tested, each with a following byte, so a one-byte array returns
        // null. FF FE sets match to 1 and FE FF sets it to 2.
        for (int i = 0; i < Math.min(byteData.length - 1, 2); i++) {
            int mark1 = byteData[i];
            int mark2 = byteData[i + 1];
            // Java bytes are signed; adding 256 turns -1 into 255 so the comparisons below work.
            if (mark1 < 0) {
                mark1 += 256;
            }
            if (mark2 < 0) {
                mark2 += 256;
            }
            if (mark1 == 255 && mark2 == 254) {
                match = 1;
                mark = i;
                break;
            } else if (mark1 == 254 && mark2 == 255) {
                match = 2;
                mark = i;
                break;
            }
        }
        if (match > 0) {
            // A mark at offset 1 drops the leading byte but keeps the mark, e.g. [00, FF, FE, 41,
            // 00] becomes [FF, FE, 41, 00].
            if (mark > 0) {
                byte[] newByteData = new byte[(byteData.length - mark)];
                System.arraycopy(byteData, mark, newByteData, 0, newByteData.length);
                byteData = newByteData;
            }
            return byteData;
        }
        return null;
    }

    /**
     * A decoder from newDecoder reports malformed input by throwing, which gives false. The
     * decoded text is discarded.
     */
    public static boolean isValidUtf8(byte[] bytes) {
        try {
            ((Charset) Charset.availableCharsets().get("UTF-8")).newDecoder().decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    // Checks whether the data reads as UTF-8 text made of three-byte characters.
    private static boolean isUtf8Text(byte[] data) {
        byte[] utf8EncodedData = null;
        try {
            utf8EncodedData = new String(data, "utf-8").trim().getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (utf8EncodedData == null || !isValidUtf8(data)) {
            return false;
        }
        boolean isNotUtf8 = false;
        boolean isCorrectUtf8 = true;
        // Only trimmed text whose UTF-8 form has a positive length divisible by 3 can pass.
        if (utf8EncodedData.length % 3 == 0) {
            if (utf8EncodedData.length >= 3) {
                byte[][] gChar = new byte[(data.length / 3)][];
                String[] gucs = new String[(data.length / 3)];
                try {
                    String str = new String(data, "utf-8").trim();
                    // For each char index i, the first i*3 encoded bytes must decode to exactly i
                    // chars, which holds when every char takes three bytes. For example, with six
                    // bytes forming two such chars, i=1 decodes bytes 0-2 to one char.
                    for (int i = 0; i < str.length(); i++) {
                        gChar[i] = new byte[(i * 3)];
                        for (int l = 0; l < gChar[i].length; l++) {
                            gChar[i][l] = utf8EncodedData[l];
                        }
                        gucs[i] = new String(gChar[i], "utf-8");
                        if (gucs[i].length() != i) {
                            isCorrectUtf8 = false;
                        }
                    }
                    isNotUtf8 = isCorrectUtf8;
                } catch (UnsupportedEncodingException e) {
                    return isNotUtf8;
                } catch (ArrayIndexOutOfBoundsException e2) {
                    return isCorrectUtf8;
                }
            }
        }
        return isNotUtf8;
    }
}
