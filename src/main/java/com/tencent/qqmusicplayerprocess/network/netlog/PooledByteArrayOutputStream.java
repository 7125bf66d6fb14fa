/*
 * Swaps ByteArrayOutputStream's internal array for arrays borrowed from a ByteArrayPool. Each
 * write first grows the array through the pool if needed, and close or finalize hands the current
 * array back.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Never borrows less than DEFAULT_SIZE, even when a smaller size is requested.
        buf = this.pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    private void ensureCapacity(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        // Asks for twice the needed size to leave room for later writes; the old array is copied
        // up to count and then returned to the pool.
        byte[] newBuffer = pool.getBuffer((count + extra) * 2);
        System.arraycopy(buf, 0, newBuffer, 0, count);
        pool.returnBuffer(buf);
        buf = newBuffer;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
