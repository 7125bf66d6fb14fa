/*
 * Checks RSA signatures over strings with a public key that PublicKeyProvider supplies as
 * Base64-encoded X.509 data. verifySignature gets the key through getPublicKey and turns any
 * exception into false.
 */
package com.tencent.kg.hippy.loader.util;

import android.util.Base64;

import com.tencent.kg.hippy.loader.PublicKeyProvider;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    public static PublicKey publicKey;
    private static String keyAlgorithm = "RSA";

    /**
     * Returns the static field when it is non-null; otherwise it decodes and builds a key on each
     * call without assigning the field. Failures, including a NullPointerException while decoding,
     * become a plain Exception whose message names the cause type.
     */
    public static PublicKey getPublicKey() throws Exception {
        if (publicKey != null) {
            return publicKey;
        }
        String keyString = PublicKeyProvider.getPublicKeyString();
        try {
            byte[] keyBytes = Base64.decode(keyString, 0);
            PublicKey generatePublic = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(keyBytes));
            return generatePublic;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e2) {
            e2.printStackTrace();
            throw new Exception("InvalidKeySpecException");
        } catch (NullPointerException e3) {
            e3.printStackTrace();
            throw new Exception("InvalidKeySpecException");
        }
    }

    public static boolean verifySignature(String signStr, String keySign256) {
        try {
            PublicKey mPublicKey = getPublicKey();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(mPublicKey);
            // The message uses the platform default charset and the signature is standard Base64,
            // so a malformed signature string or any key error returns false.
            signature.update(signStr.getBytes());
            return signature.verify(Base64.decode(keySign256, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
