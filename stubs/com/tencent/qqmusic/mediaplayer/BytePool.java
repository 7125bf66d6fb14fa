// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer;

import java.util.ArrayDeque;

/** Reuses small byte arrays. */
public final class BytePool {

    private static final int MAX_POOLED = 8;
    private static final ArrayDeque<byte[]> POOL = new ArrayDeque<>();

    private BytePool() {
    }

    /** An array of at least size bytes. */
    public static synchronized byte[] acquire(int size) {
        for (byte[] buffer : POOL) {
            if (buffer.length >= size) {
                POOL.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public static synchronized void release(byte[] buffer) {
        if (buffer != null && POOL.size() < MAX_POOLED) {
            POOL.push(buffer);
        }
    }
}
