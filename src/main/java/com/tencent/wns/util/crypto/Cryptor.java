package com.tencent.wns.util.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what DataUtils.encrypt wrote under the same key: AES under the MD5 of the key. Null
 * when the data is missing or does not decrypt.
 */
public final class Cryptor {
    private final byte[] key;

    public Cryptor(byte[] key) {
        this.key = key;
    }

    public byte[] decrypt(byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
