package com.tencent.karaoke.audiobasesdk;

/**
 * Stand-in for the karaoke audio base SDK's native PCM crypto, which is not available here:
 * isValid() answers false, so callers keep their PCM plain; encrypt and decrypt leave data as it is.
 */
public class KaraMediaCrypto {

    public static boolean isValid() {
        return false;
    }

    public int java_init() {
        return 0;
    }

    public int encrypt(int offset, byte[] buffer, int count) {
        return count;
    }

    public int decrypt(int offset, byte[] buffer, int count) {
        return count;
    }

    public void java_release() {
    }
}
