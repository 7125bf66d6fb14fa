package com.tencent.base.data;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text and number helpers of the base library: Base64 text for bytes, lenient number parsing,
 * and encrypting a key with another key.
 */
public final class DataUtils {
    private DataUtils() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null for text that is not Base64.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static short parseShort(String text, short defaultValue) {
        try {
            return Short.parseShort(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "a.b.c.d" for a 4-byte IPv4 address.
     */
    public static String ipToString(byte[] ip) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; ip != null && i < ip.length; i++) {
            if (i > 0) {
                text.append('.');
            }
            text.append(ip[i] & 0xff);
        }
        return text.toString();
    }

    /**
     * data encrypted with AES under the MD5 of key; null when either is missing or it fails.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
