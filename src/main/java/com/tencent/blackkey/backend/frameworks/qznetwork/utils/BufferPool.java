/*
 * Process-wide pool of 8192-byte buffers. obtain reuses a pooled buffer or allocates a new one,
 * and recycle returns a buffer to the pool, which keeps at most 16 idle buffers.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.utils;

import java.util.ArrayDeque;

/** Reuses the 8 KB buffers that downloads read into. */
public final class BufferPool {

    public static final int BUFFER_SIZE = 8192;
    private static final int MAX_POOLED = 16;
    private static final BufferPool INSTANCE = new BufferPool();
    /**
     * push and poll both work at the head of the deque, so the buffer recycled last is handed out
     * first. Buffers are not cleared, so they still hold data from their earlier use.
     */
    private final ArrayDeque<Buffer> buffers = new ArrayDeque<>();

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public synchronized Buffer obtain() {
        Buffer buffer = buffers.poll();
        return buffer == null ? new Buffer() : buffer;
    }

    public synchronized void recycle(Buffer buffer) {
        // A null buffer, or any buffer past the 16 already idle, is not kept and is left to the
        // garbage collector.
        if (buffer != null && buffers.size() < MAX_POOLED) {
            buffers.push(buffer);
        }
    }

    public static final class Buffer {
        public final byte[] data = new byte[BUFFER_SIZE];
    }
}
