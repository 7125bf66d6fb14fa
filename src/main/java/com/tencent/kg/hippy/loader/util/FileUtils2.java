/*
 * Computes MD5 digests as lowercase hexadecimal strings for files, streams and strings, and checks
 * a file against an expected digest. Each md5 overload feeds bytes into a MessageDigest and passes
 * the 16-byte result to toHex, giving 32 characters. The two stream-based overloads read in 8 KB
 * chunks and close their source once it is open, and ordinary exceptions are printed and become
 * null. verifyMd5 compares against the file overload.
 */
package com.tencent.kg.hippy.loader.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils2 {
    private static final String TAG = "FileUtils";

    /**
     * Writes two characters per byte, high nibble first. The shift promotes the byte to an int
     * with sign extension, and masking with 15 keeps four bits, so negative bytes work: 0xAB (-85)
     * gives 10 then 11, that is "ab".
     */
    private static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        char[] toDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int outIndex = 0;
        for (int i = 0; i < data.length; i++) {
            int outIndex2 = outIndex + 1;
            out[outIndex] = toDigits[(data[i] >>> 4) & 15];
            outIndex = outIndex2 + 1;
            out[outIndex2] = toDigits[data[i] & 15];
        }
        return new String(out);
    }

    public static String md5(File file) {
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fis.read(buffer);
                int len = read;
                // A read of -1 at end of stream ends the loop, so an empty file yields the digest
                // of zero bytes.
                if (read <= 0) {
                    break;
                }
                messageDigest.update(buffer, 0, len);
            }
            result = toHex(messageDigest.digest());
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th2) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            // Errors that are not an Exception are rethrown after the stream is closed instead of
            // turning into null.
            throw th2;
        }
        return result;
    }

    /**
     * Reads the caller's stream to its end and closes it, so the stream cannot be reused
     * afterwards; returns null when reading fails.
     */
    public static String md5(InputStream input) {
        String result;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            while (true) {
                int read = input.read(buffer);
                int len = read;
                if (read <= 0) {
                    break;
                }
                md5.update(buffer, 0, len);
            }
            result = toHex(md5.digest());
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th2) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th2;
        }
        return result;
    }

    public static String md5(String string) {
        String result;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // under another charset.
            md5.update(string.getBytes());
            result = toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Throws RuntimeException when the expected value is null or empty. The comparison is
     * case-sensitive against lowercase hex, so an uppercase expected value never matches, and a
     * null digest after a read failure gives false.
     */
    public static boolean verifyMd5(File file, String md5) {
        if (!TextUtils.isEmpty(md5)) {
            return md5.equals(md5(file));
        }
        throw new RuntimeException("md5 cannot be empty");
    }

    public static boolean verifyMd5(String filePath, String md5) {
        return verifyMd5(new File(filePath), md5);
    }
}
