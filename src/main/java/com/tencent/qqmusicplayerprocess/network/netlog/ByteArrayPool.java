package com.tencent.qqmusicplayerprocess.network.netlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 线程安全的字节数组缓冲池，作为小对象的字节数组池
 */
public class ByteArrayPool {
    /**
     * 池中数组总大小的上限，大于此大小的数组不会被放回池中
     */
    private final int maxSize;

    /**
     * 此列表按数组大小排序
     */
    private List<byte[]> sortedBySize;
    /**
     * Oldest first. trimToSize evicts from its head.
     */
    private List<byte[]> insertionOrder;
    private int currentSize;

    /**
     * 按升序比较两个byte数组的大小
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    /**
     * 创建一个ByteArrayPool
     */
    public ByteArrayPool(int maxSize) {
        this.insertionOrder = new LinkedList<byte[]>();
        this.sortedBySize = new ArrayList<byte[]>(64);
        this.currentSize = 0;
        this.maxSize = maxSize;
    }

    /**
     * Returns a buffer from the pool if one is available.  Otherwise a newly allocated buffer
     * is returned.
     */
    public synchronized byte[] getBuffer(int len) {
        // The list is sorted ascending, so the first match is the smallest buffer that fits. It
        // may be longer than len, so callers must not rely on buf.length.
        for (int i = 0; i < this.sortedBySize.size(); ++i) {
            byte[] buf = this.sortedBySize.get(i);
            if (buf.length >= len) {
                this.currentSize -= buf.length;
                this.sortedBySize.remove(i);
                this.insertionOrder.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Returns a buffer to the pool, throwing away old buffers if the pool would exceed its allotted
     * size.
     */
    public synchronized void returnBuffer(byte[] buf) {
        // Buffers larger than the whole pool limit are dropped rather than stored.
        if (buf == null || buf.length > this.maxSize) {
            return;
        }
        this.insertionOrder.add(buf);
        int pos = Collections.binarySearch(this.sortedBySize, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            // The insertion point keeps sortedBySize ordered by length.
            this.sortedBySize.add(-pos - 1, buf);
        } else {
            this.sortedBySize.add(pos, buf);
        }
        this.currentSize += buf.length;
        trimToSize();
    }

    /**
     * Removes the oldest buffers from the pool until its size is within the specified maximum.
     */
    private synchronized void trimToSize() {
        // This evicts by age, not size, until the total is within maxSize.
        while (this.currentSize > this.maxSize) {
            byte[] buf = this.insertionOrder.remove(0);
            this.sortedBySize.remove(buf);
            this.currentSize -= buf.length;
        }
    }
}
