// Stand-in for the native QRC lyric decryptor (com.tencent.qqmusic.business.lyricnew): it holds no
// key and decrypts nothing, so only lyrics that were never encrypted (hex of deflated QRC text)
// come out readable; encrypted ones fail to inflate as they would with a wrong key.
package com.tencent.qqmusic.business.lyricnew;

public final class QRCDesDecrypt {

    private QRCDesDecrypt() {
    }

    /** Would decrypt the first length bytes of data in place; leaves them as they are. */
    public static void desDecrypt(byte[] data, int length) {
    }
}
