/*
 * Generates 1024-bit RSA key pairs and runs single-shot RSA encryption or decryption with either
 * Key objects or encoded key bytes. KeyFactory turns key bytes into keys, private keys from PKCS#8
 * and public keys from X.509 encodings, which are the forms getEncoded returns for RSA keys, so
 * output from getPrivateKeyBytes and getPublicKeyBytes can go straight into the byte-array
 * methods. Each call builds a fresh Cipher and processes data in one doFinal, so the key size
 * bounds the input size.
 */
package com.tencent.base.util.rsa;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtil {
    //加密算法RSA
    public static final String ALGORITHM = "RSA";

    //公钥名称
    public static final String PUBLIC_KEY_NAME = "RsaPublicKey";

    //私钥名称
    public static final String PRIVATE_KEY_NAME = "RsaPrivateKey";

    //密钥长度
    public static final int KEY_SIZE = 1024;

    public static Map<String, Object> generateKeyPairMap() throws NoSuchAlgorithmException {
        // 初始化密钥对生成器
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        // 1024 bits gives a 128-byte modulus, so each ciphertext is 128 bytes. With PKCS#1 v1.5
        // padding, a plaintext can be at most 117 bytes (128 minus 11).
        keyPairGenerator.initialize(KEY_SIZE);

        // 生成密钥对
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // 存储密钥
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        // Stored as Object under fixed names, so getPublicKey and getPrivateKey cast back to Key.
        // A map without these names yields null.
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);

        return keyMap;
    }

    /**
     * 获取公钥
     */
    public static Key getPublicKey(Map<String, Object> keyMap) {
        return (Key) keyMap.get(PUBLIC_KEY_NAME);
    }

    /**
     * 获取私钥
     */
    public static Key getPrivateKey(Map<String, Object> keyMap) {
        return (Key) keyMap.get(PRIVATE_KEY_NAME);
    }

    /**
     * 获取公钥 字节数组
     */
    public static byte[] getPublicKeyBytes(Map<String, Object> keyMap) {
        // An RSA public key encodes as X.509 SubjectPublicKeyInfo bytes, the form that
        // encryptByPublicKey and decryptByPublicKey parse.
        return getPublicKey(keyMap).getEncoded();
    }

    /**
     * 获取私钥 字节数组
     */
    public static byte[] getPrivateKeyBytes(Map<String, Object> keyMap) {
        // An RSA private key encodes as PKCS#8 bytes, the form that encryptByPrivateKey and
        // decryptByPrivateKey parse.
        return getPrivateKey(keyMap).getEncoded();
    }

    /**
     * 使用 私钥或公钥加密data
     */
    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        return doCipher(Cipher.ENCRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用 私钥key 加密data
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        return doPrivateKeyCipher(Cipher.ENCRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用一个 私钥key 解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        // Parsing and cipher errors pass to the caller unchanged, for example
        // InvalidKeySpecException when the bytes aren't a PKCS#8 encoding.
        return doPrivateKeyCipher(Cipher.DECRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用 私钥或公钥 解密
     */
    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        return doCipher(Cipher.DECRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用公钥key(X509格式) 加密data
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] key) throws Exception {
        return doPublicKeyCipher(Cipher.ENCRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用私钥或公钥(RSA) 解密
     */
    public static byte[] decryptRsa(byte[] data, Key key) throws Exception {
        return doKeyCipher(Cipher.DECRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用私钥或公钥(RSA) 加密
     */
    public static byte[] encryptRsa(byte[] data, Key key) throws Exception {
        return doKeyCipher(Cipher.ENCRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用公钥key(X509格式) 解密
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] key) throws Exception {
        return doPublicKeyCipher(Cipher.DECRYPT_MODE, ALGORITHM, data, key);
    }

    /**
     * 使用 私钥或公钥 进行加密或解密
     */
    private static byte[] doCipher(int mode, String algorithm, byte[] data, Key key) throws Exception {
        // A bare RSA transformation leaves mode and padding to the provider's default, so both
        // ends must resolve the same padding for decryption to recover the data.
        Cipher cipher = Cipher.getInstance(algorithm);
        // The mode constant chooses encryption or decryption, and the same Key object works in
        // either direction.
        cipher.init(mode, key);

        // Processes data as one block; input longer than the key allows throws instead of being
        // split.
        return cipher.doFinal(data);
    }

    /**
     * 使用私有key(PKCS8格式) 加密或解密
     */
    private static byte[] doPrivateKeyCipher(int mode, String algorithm, byte[] data, byte[] key) throws Exception {
        //转换密钥
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);

        // KeyFactory parses the DER bytes, and malformed bytes throw InvalidKeySpecException
        // before any cipher work.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        // keyFactory.getAlgorithm() returns the requested name, here RSA, so this builds the same
        // transformation as doCipher.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(mode, privateKey);

        return cipher.doFinal(data);
    }

    /**
     * 使用公钥key(X509格式) 进行加密或解密
     */
    private static byte[] doPublicKeyCipher(int mode, String algorithm, byte[] data, byte[] key) throws Exception {
        //转换密钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        // X509EncodedKeySpec expects SubjectPublicKeyInfo bytes, as produced by getPublicKeyBytes.
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(mode, publicKey);

        return cipher.doFinal(data);
    }

    /**
     * 使用私钥或公钥 进行加密或解密
     */
    private static byte[] doKeyCipher(int mode, String algorithm, byte[] data, Key key) throws Exception {
        // Same steps as doCipher: a fresh Cipher, initialised with the given mode and key, then
        // one doFinal over all of data.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, key);

        return cipher.doFinal(data);
    }
}
