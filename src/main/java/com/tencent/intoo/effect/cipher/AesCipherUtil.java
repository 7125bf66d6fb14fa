/*
 * Encrypts and decrypts strings with AES through the Bouncy Castle provider, using one static key
 * text shared by every call, and converts between bytes and upper-case hex. encrypt turns UTF-8
 * text into a hex ciphertext string and decrypt reverses that, and both read the key text last
 * given to setKey at call time. readFileAsHex and readStreamAsHex hex-encode raw bytes, log any
 * failure and return an empty string instead of throwing.
 */
package com.tencent.intoo.effect.cipher;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {
    public static final String transformation = "AES/ECB/PKCS7Padding";
    public static final String tag = "a";
    /**
     * setKey replaces this value, and encrypt and decrypt read it on each call.
     */
    private static String key = "";

    public static void setKey(String keyText) {
        key = keyText;
    }

    /**
     * A non-empty key text is turned into bytes in the platform default charset, and AES accepts
     * only 16, 24 or 32 of them. For example, a 16-character ASCII key gives AES-128, while any
     * other length makes cipher.init throw.
     */
    private static byte[] toKeyBytes(String key) throws Exception {
        byte[] keyBytes = new byte[24];
        if (!TextUtils.isEmpty(key)) {
            keyBytes = key.getBytes();
        }
        return keyBytes;
    }

    /**
     * 加密字符串
     *
     * @param input 原字符串
     * @return 加密后的字符串
     * @throws Exception
     */
    public static String encrypt(String input) throws Exception {
        byte[] keyBytes = toKeyBytes(key);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        byte[] bytesNew = input.getBytes("utf-8");
        // PKCS7 padding rounds the input up to a multiple of 16 bytes, so 5 input bytes give 16
        // cipher bytes and 32 hex characters.
        Cipher cipher = Cipher.getInstance(transformation, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return toHex(cipher.doFinal(bytesNew));
    }

    public static String decrypt(String hex) throws Exception {
        byte[] keyBytes = toKeyBytes(key);
        // hex must hold two digits per byte: an empty string gives null here, and a non-hex digit
        // makes parseInt throw NumberFormatException.
        byte[] myInput = hexToBytes(hex);
        Cipher cipher = Cipher.getInstance(transformation, "BC");
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] buf = cipher.doFinal(myInput);
        return new String(buf);
    }

    /**
     * 二进制转16进制
     */
    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, so -1 becomes 255 and prints as FF.
            // Values below 16, such as 10, give the single digit a, which is padded to 0A.
            String hexString = Integer.toHexString(buf[i] & 0x00FF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            result.append(hexString.toUpperCase());
        }
        return result.toString();
    }

    /**
     * 16进制转二进制
     */
    private static byte[] hexToBytes(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            // Each pair of digits gives one byte, so 7F gives 7*16+15 = 127. For an odd length,
            // the integer division drops the last digit.
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
    }

    /**
     * A missing or unreadable file is logged and yields an empty string, and the stream is closed
     * in finally whether or not reading succeeded.
     */
    public static String readFileAsHex(String filePath) {
        FileInputStream fillIn = null;
        try {
            fillIn = new FileInputStream(new File(filePath));
            return readStreamAsHex(fillIn);
        } catch (Exception e) {
            LogUtil.w(tag, "cannot read file " + filePath + ", " + e.getClass().getSimpleName(), e);
        } finally {
            try {
                if (fillIn != null) fillIn.close();
            } catch (Exception e) {
            }
        }
        return "";
    }

    public static String readStreamAsHex(InputStream inputStream) {
        DataInputStream in = null;
        StringBuilder streamBuilder = new StringBuilder();
        try {
            in = new DataInputStream(inputStream);
            byte[] bytes;
            int len = 0;
            while (true) {
                bytes = new byte[1024];
                len = in.read(bytes);
                if (len == -1) {
                    break;
                }
                // read may fill fewer than 1024 bytes, so only the first len bytes are copied
                // before encoding, which keeps unfilled slots out of the hex.
                byte[] buf = new byte[len];
                System.arraycopy(bytes, 0, buf, 0, len);

                streamBuilder.append(toHex(buf));
            }
        } catch (Exception e) {
            // A read error throws away the partial output and returns an empty string, the same
            // result an empty stream gives.
            LogUtil.w(tag, "readBinaryInputStream error", e);
            return "";
        } finally {
            // The stream is closed here, so the caller gives up ownership; closing the
            // DataInputStream also closes the stream it wraps.
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtil.w(tag, "cannot read file stream, " + e.getClass().getSimpleName(), e);
                }
        }
        return streamBuilder.toString();
    }
}
