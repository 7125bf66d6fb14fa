// Stand-in for the paid-content decryptor (com.tencent.qqmusic.business.musicdownload.vipdownload):
// it holds no keys and refuses every file, so paid songs stay unplayable here.
package com.tencent.qqmusic.business.musicdownload.vipdownload;

import java.io.IOException;

public final class PayProcessor {

    private PayProcessor() {
    }

    /** Would decrypt length bytes of a paid file read at position; always refuses. */
    public static void decrypt(int position, byte[] data, int length) throws IOException {
        throw new IOException("no right to decrypt paid content");
    }
}
