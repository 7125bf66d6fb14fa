/*
 * Holds one process-wide byte array pool, created with a 262144-byte (256 * 1024) cap on the first
 * getInstance call. The static helpers borrow buffers from that pool and return them to it.
 */
package com.tencent.blackkey.common.frameworks.caching;

import com.tencent.qqmusicplayerprocess.network.netlog.ByteArrayPool;

import java.util.Arrays;

public class CacheBytesManager
{
    private static class SingletonHolder
    {
        /**
         * The holder class is initialised only when INSTANCE is first read, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final CacheBytesManager INSTANCE = new CacheBytesManager(256 * 1024);
    }

    public ByteArrayPool getBytePool()
    {
        return mBytePool;
    }

    private ByteArrayPool mBytePool;

    public static CacheBytesManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private CacheBytesManager(int maxBytes)
    {
        mBytePool = new ByteArrayPool(maxBytes);
    }

    public static void recycle(byte[] data)
    {
        // A null buffer is ignored instead of being handed to the pool.
        if (data == null)
        {
            return;
        }
        CacheBytesManager.getInstance().getBytePool().returnBuffer(data);
    }

    /**
     * 需要调用static的，都会执行一次填充全0操作
     */
    public static byte[] getStatic(int size)
    {
        byte[] result = CacheBytesManager.getInstance().getBytePool().getBuffer(size);
        // A pooled buffer may still hold bytes from an earlier user, so it is cleared before it is
        // returned.
        Arrays.fill(result, (byte) 0);
        return result;
    }
}
