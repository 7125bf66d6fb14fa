/*
 * Encrypts and decrypts text with AES in ECB mode and PKCS7 padding, passing ciphertext around as
 * uppercase hex strings. The key is a static string shared by every caller in the process, so
 * setSecretKey must run before encrypt or decrypt. readFileAsHex and readStreamAsHex turn raw file
 * bytes into the same hex form that decrypt accepts. A typical path is to read a lyric file as
 * hex, then pass it to decrypt.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密类用于解密歌词文件
 */

public class AesHexCipher {
    public final static String LOG_TAG = "b";
    /**
     * The key string's bytes are used directly as the AES key, so their length must be 16, 24 or
     * 32 bytes, or cipher.init throws.
     */
    private static String secretKey = "";
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding"; //AES加密模式

    public static void setSecretKey(String key) {
        secretKey = key;
    }

    /**
     * 获取密钥，未设置时返回24字节的全零密钥
     */
    private static byte[] getKeyBytes(String key) throws Exception {
        byte[] arrB = new byte[24];
        if (!TextUtils.isEmpty(key)) {
            // getBytes() uses the platform default charset, so non-ASCII keys can give different
            // byte lengths.
            arrB = key.getBytes();
        }
        return arrB;

    }

    /**
     * 加密，返回大写16进制字符串
     */
    public static String encrypt(String strIn) throws Exception {
        String strMi = "";

        byte[] arrBTmp = getKeyBytes(secretKey);
        //密钥构造方式(The format of an AES secret key)
        SecretKeySpec skeySpec = new SecretKeySpec(arrBTmp, "AES");
        //要加密的数据(The data to encrypt)
        byte[] arrBCon = strIn.getBytes("utf-8");

        //准备加密
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
        // 用密钥初始化加密器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // Padding rounds the output up to the next 16-byte block; a 5-byte input gives 16 bytes,
        // which becomes 32 hex characters.
        byte[] buf = cipher.doFinal(arrBCon);//得到加密后的数据

        strMi = toHex(buf);//转化成16进制
        return strMi;
    }


    /**
     * 解密16进制字符串
     */
    public static String decrypt(String strMi) throws Exception {
        String strRtn = "";
        byte[] arrBTmp = getKeyBytes(secretKey);
        //将16进制的字符串再转换成byte数组。
        byte[] arrB = hexToBytes(strMi);

        // The "BC" provider must be registered, or getInstance throws; every exception here
        // reaches the caller.
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
        //密钥构造方式(The format of an AES secret key)
        SecretKeySpec skeySpec = new SecretKeySpec(arrBTmp, "AES");
        // 用密钥初始化
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Throws if the ciphertext is not a whole number of 16-byte blocks or if the padding check
        // fails after decryption.
        byte[] arrBOut = cipher.doFinal(arrB);//解密
        strRtn = new String(arrBOut);

        return strRtn;
    }


    /**
     * byte转hex
     */
    private static String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps a signed byte to 0–255, so -1 becomes "ff" and then "FF", not
            // a negative value.
            String st = Integer.toHexString(buf[i] & 0xFF);
            // Single digits get a leading zero so that every byte takes exactly two characters; 10
            // gives "a", which becomes "0A".
            if (st.length() == 1) {
                st = "0" + st;
            }
            strbuf.append(st.toUpperCase());
        }

        return strbuf.toString();
    }

    /**
     * hex 转 byte，空字符串返回null
     */
    private static byte[] hexToBytes(String encoded) {
        if ((encoded.length() < 1)) {
            return null;
        } else {
            // An odd-length string drops its last character, because length / 2 truncates.
            byte[] decoded = new byte[encoded.length() / 2];
            for (int i = 0; i < encoded.length() / 2; i++) {
                // Each character pair gives the high nibble times 16 plus the low nibble; "3F"
                // gives 3*16+15=63. Non-hex characters throw NumberFormatException.
                decoded[i] = (byte) (Integer.parseInt(encoded.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(encoded.substring(i * 2 + 1, i * 2 + 2), 16));
            }
            return decoded;
        }
    }


    /**
     * 读一个输入流，并将内容转换为hex字符串返回.
     *
     * @param inputStream 输入流
     * @return 歌词文件hex字符串
     */
    public static String readStreamAsHex(InputStream inputStream) {
        StringBuilder buffer = new StringBuilder();
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(inputStream);
            while (true) {
                // read may fill fewer than 1024 bytes per call.
                byte[] bytes = new byte[1024];
                int len = stream.read(bytes);
                if (len == -1) {
                    break;
                }

                // Only the len bytes actually read are copied, so the unused tail of the buffer is
                // never hex-encoded.
                byte[] output = new byte[len];
                System.arraycopy(bytes, 0, output, 0, len);
                buffer.append(toHex(output));
            }
        } catch (Exception exception) {
            LogUtil.w(LOG_TAG, "readBinaryInputStream error", exception);
            // Any read error drops the hex gathered so far and returns an empty string.
            return "";
        } finally {
            // Closing the DataInputStream also closes the wrapped stream, so the caller's stream
            // is closed once this method returns.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                    LogUtil.w(LOG_TAG, "cannot read file stream, " + ignore.getClass().getSimpleName(), ignore);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 读取文件，并返回hex字符串
     *
     * @param path 文件路径
     * @return 歌词文件hex字符串
     */
    public static String readFileAsHex(String path) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(path));
            return readStreamAsHex(stream);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "cannot read file " + path + ", " + e.getClass().getSimpleName(), e);
        } finally {
            // readStreamAsHex has already closed this stream; closing a FileInputStream again has
            // no effect.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Reached when the file cannot be opened; this gives the same empty result as a read
        // failure, so callers cannot tell the two apart.
        return "";
    }

}
