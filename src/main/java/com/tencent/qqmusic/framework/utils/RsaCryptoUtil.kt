/*
 * Parses RSA keys and encrypts or decrypts with PKCS#1 v1.5 padding. The byte-array overloads
 * parse an encoded key and then pass it to the key-object overloads, returning null when parsing
 * fails. Every function catches exceptions, logs them and returns null instead of throwing.
 */
package com.tencent.qqmusic.framework.utils

import com.tencent.blackkey.component.logging.Logger
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

private const val TAG = "RSACryptoUtil"

private const val ALGORITHM = "RSA"

/**
 * With this padding, one doFinal call takes at most the key size minus 11 bytes, for example 245
 * bytes for a 2048-bit key; longer input throws, and the caller gets null.
 */
private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

fun getRSAPublicKey(bytes: ByteArray): PublicKey? = try {
    KeyFactory.getInstance(ALGORITHM).generatePublic(X509EncodedKeySpec(bytes))
} catch (e: Exception) {
    Logger.error(TAG, "getPublicKey Ex", e)
    null
}

/**
 * The string's UTF-8 bytes are used directly as the X.509 encoding, with no Base64 decoding.
 */
fun getRSAPublicKey(publicKeyStr: String): PublicKey? = getRSAPublicKey(publicKeyStr.toByteArray())

fun getRSAPrivateKey(bytes: ByteArray): PrivateKey? = try {
    KeyFactory.getInstance(ALGORITHM).generatePrivate(PKCS8EncodedKeySpec(bytes))
} catch (e: Exception) {
    Logger.error(TAG, "getPrivateKey Ex", e)
    null
}

fun getRSAPrivateKey(privateKeyStr: String): PrivateKey? = getRSAPrivateKey(privateKeyStr.toByteArray())

fun encryptRSA(data: ByteArray, publicKey: PublicKey): ByteArray? = try {
    // Each call creates a new Cipher, so no cipher state is shared between calls.
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.ENCRYPT_MODE, publicKey)
    cipher.doFinal(data)
} catch (e: Exception) {
    Logger.error(TAG, "encrypt Ex", e)
    null
}

fun encryptRSA(data: ByteArray, publicKeyBytes: ByteArray): ByteArray? =
    getRSAPublicKey(publicKeyBytes)?.let { encryptRSA(data, it) }

fun decryptRSA(data: ByteArray, privateKey: PrivateKey): ByteArray? = try {
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.DECRYPT_MODE, privateKey)
    cipher.doFinal(data)
} catch (e: Exception) {
    Logger.error(TAG, "decrypt Ex", e)
    null
}

fun decryptRSA(data: ByteArray, privateKeyBytes: ByteArray): ByteArray? =
    getRSAPrivateKey(privateKeyBytes)?.let { decryptRSA(data, it) }
