/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS7 padding, using one key string
 * held in a static field, and reads whole files into byte arrays. setKey must run before encrypt
 * or decrypt, because both turn the current static key into key bytes at call time. Since the
 * field is shared, a later setKey changes the key for every caller.
 */
package com.lordaren.lib_image.dynamic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {

    private static final String TAG = "AES256EncryptUtil";

    private static String key = "";

    public static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";

    public static void setKey(String key) {
        AesCipherUtil.key = key;
    }

    /**
     * 返回 KEY 的字节，KEY 为 null 时返回 24 个零字节
     *
     * @param key 字符串KEY
     */
    private static byte[] toKeyBytes(String key) {
        byte[] rByte = new byte[24];
        if (key != null) {
            // getBytes uses the platform default charset, and the resulting length must be 16, 24
            // or 32 bytes for AES or cipher.init throws; a 24-character ASCII key, for example,
            // gives 24 bytes.
            rByte = key.getBytes();
        }
        return rByte;
    }


    public static byte[] encrypt(byte[] content) throws Exception {

        // AES256加密
        byte[] raw = toKeyBytes(key);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        // A fresh Cipher per call keeps no state between calls; getInstance throws if no installed
        // provider supports the transformation name.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // PKCS7 padding rounds the output up to the next 16-byte block, adding a full block when
        // the input is already aligned: 20 bytes become 32, and 16 become 32.
        byte[] result = cipher.doFinal(content);

        return result;
    }

    /**
     * AES256 按照ECB方式解密<br>
     *
     * @param content 需要解密的内容
     * @return 解密后的 byte[]
     */
    public static byte[] decrypt(byte[] content) throws Exception {

        // AES256解密
        byte[] raw = toKeyBytes(key);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Decryption strips that padding, so the result is shorter than the input; a key different
        // from the encrypting one typically fails here with an exception.
        byte[] result = cipher.doFinal(content);

        return result;
    }

    /**
     * 读取指定文件，并以 byte[] 形式返回
     *
     * @param fn 文件名
     * @return byte[]
     * @throws IOException 读取文件出现错误时抛出异常
     */
    public static byte[] readFileBytes(String fn) throws IOException {
        byte[] buffer;
        File f = new File(fn);
        FileInputStream fis = new FileInputStream(f);
        buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();

        return buffer;
    }
}
