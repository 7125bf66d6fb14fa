/*
 * Passes byte frames from a producer to a consumer thread through a lock-guarded FIFO, copying
 * each incoming buffer into a pooled or newly allocated frame. queueBuffer asks DropFrameStrategy,
 * under the lock, whether to drop the frame. A dropped frame's duration is added to the newest
 * queued frame, so the total duration is kept. getBuffer blocks on the condition until a frame is
 * queued, and callers hand frames back through recycleBuffer, which keeps only a soft reference so
 * the garbage collector may reclaim pooled arrays.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import java.lang.ref.SoftReference
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * For reusing the generated frames.
 * Use soft reference to avoid frames occupying too much memory and causing OOM.
 */
class EncodeQueue {
    /**
     * Pool of recycled frames whose buffer field is null; the array survives only through
     * softReference, so an entry may be dead when polled.
     */
    private var bufferCacheList: ConcurrentLinkedQueue<BufferFrame> = ConcurrentLinkedQueue()
    /**
     * FIFO of frames waiting for the consumer; adds and removals happen under queueLock.
     */
    protected var bufferQueueList = LinkedList<BufferFrame>()
    private val queueLock = ReentrantLock()
    /**
     * Signalled when a frame is appended or a duration merged, waking getBuffer.
     */
    private val queueLockCondition: Condition = queueLock.newCondition()
    private val dropFrameStrategy = DropFrameStrategy()
    val report = EncodeReport(false)

    companion object {

        private const val TAG = "DecodeQueue"
        private const val isLogDebug = false
        private fun logDebug(text: String) {
            if (isLogDebug) LogUtil.d(TAG, text)
        }
    }

    /**
     * buffer is the strong handle while the frame is queued or held by the consumer, len is the
     * count of valid bytes copied in, and softReference points to the same array for reuse after
     * recycling.
     */
    class BufferFrame(
        @JvmField var duration: Long,
        @JvmField var buffer: ByteArray?,
        @JvmField var len: Int,
        @JvmField var softReference: SoftReference<ByteArray>,
    )

    /**
     * If the waiting buffers size is smaller than the threshold,
     * every buffer with duration will be queued.
     * If size gets bigger than threshold, buffers will be queued once in
     * Per Frame Count and their durations will be cumulated.
     *
     * @param buffer Size must be at least len.
     */
    fun queueBuffer(
        duration: Long,
        buffer: ByteArray,
        len: Int,
    ) {
        queueLock.lock()
        val drop = try {
            // The strategy is consulted before the emptiness check, so its counters advance even
            // on an empty queue; a frame is never dropped into an empty queue, because dropFrame
            // needs a last frame.
            val d = dropFrameStrategy.shouldDropFrame(bufferQueueList.size) && !bufferQueueList.isEmpty()
            if (d) {
                dropFrame(duration)
                queueLockCondition.signal()
            }
            d
        } finally {
            queueLock.unlock()
        }
        if (!drop) {
            // Copying and allocation happen outside the lock, so the consumer is not blocked by
            // them.
            val reuseFrame = getCache(len)
            logDebug(
                "queueBuffer reuse: ${reuseFrame != null}, " +
                    "drop: $drop, " +
                    "currentQueue: ${bufferQueueList.size}",
            )
            val queue = queueFrame(reuseFrame, duration, buffer, len)
            // There is no signal when allocation failed, because nothing was added.
            if (queue) {
                queueLock.lock()
                try {
                    queueLockCondition.signal()
                } finally {
                    queueLock.unlock()
                }
            }
        }
        report.recordFrame(bufferQueueList.size, drop)
        report.recordDroppedFrames(buffer.size)
        report.recordQueueSize(dropFrameStrategy.dropFrameLevel)
    }

    val currentQueueSize: Int
        get() = bufferQueueList.size

    private fun getCache(len: Int): BufferFrame? {
        logDebug("getCache before ${bufferCacheList.size}")
        // Entries with a different len, or whose array was collected, are polled and discarded, so
        // the pool shrinks while searching; the first live match is returned.
        while (bufferCacheList.size > 0) {
            val cache = bufferCacheList.poll()
            if (len != cache.len) {
                continue
            }
            // check if memory reference exists
            val cacheBuffer = cache.softReference.get()
            if (cacheBuffer != null) {
                // Restores the strong reference so the array cannot be collected while the frame
                // is in use.
                cache.buffer = cacheBuffer
                logDebug("getCache after ${bufferCacheList.size}")
                return cache
            }
        }
        logDebug("no cache found ${bufferCacheList.size}")
        return null
    }

    /**
     * @return false when oom.
     */
    private fun queueFrame(
        frame: BufferFrame?,
        duration: Long,
        buffer: ByteArray,
        len: Int,
    ): Boolean {
        frame?.apply {
            this.duration = duration
            this.len = len
        }
        // Reuses the cached frame when one is given and otherwise allocates an array of exactly
        // len bytes; on OutOfMemoryError the incoming frame is skipped and false is returned.
        val bf =
            frame ?: try {
                val b = ByteArray(len)
                BufferFrame(duration, b, len, SoftReference(b))
            } catch (e: OutOfMemoryError) {
                LogUtil.w(TAG, "alloc decode frame OOM, skip this frame", e)
                System.gc()
                report.resolution++
                report.setOomBufferSize(bufferQueueList.size)
                return false
            }
        // buffer must hold at least len bytes, or arraycopy throws.
        System.arraycopy(buffer, 0, bf.buffer, 0, len)

        queueLock.lock()
        try {
            bufferQueueList.add(bf)
        } finally {
            queueLock.unlock()
        }
        return true
    }

    private fun dropFrame(duration: Long) {
        logDebug("drop frame duration: $duration")
        // Merges the dropped frame's duration into the newest queued frame: for example, 40 plus
        // 40 gives one frame lasting 80. The caller holds queueLock and has checked that the list
        // is non-empty.
        bufferQueueList.last.duration += duration
    }

    @Throws(InterruptedException::class)
    fun getBuffer(): BufferFrame {
        queueLock.lock()
        try {
            // The loop re-checks after each wakeup; an InterruptedException from await propagates
            // after finally releases the lock.
            while (bufferQueueList.isEmpty()) {
                queueLockCondition.await()
            }
            return bufferQueueList.removeFirst()
        } finally {
            queueLock.unlock()
        }
    }

    fun recycleBuffer(bufferFrame: BufferFrame) {
        val cache = bufferFrame
        // Dropping the strong reference leaves only the soft one, so the collector may reclaim the
        // array under memory pressure before getCache reuses it.
        cache.buffer = null
        bufferCacheList.offer(cache)
        logDebug("recycleBuffer ${bufferCacheList.size}")
    }

    fun isEmpty(): Boolean = bufferQueueList.size == 0

    fun release() {
        // Both lists are replaced rather than cleared; frames already held by a consumer are no
        // longer tracked.
        bufferCacheList = ConcurrentLinkedQueue()
        queueLock.lock()
        try {
            bufferQueueList = LinkedList()
        } finally {
            queueLock.unlock()
        }
    }

    /**
     * Adjusts the drop frame level dynamically according to the queue size.
     */
    class DropFrameStrategy {
        /**
         * Index into KEEP_PER_FRAMES and LEVEL_CHANGE_FRAMES, from 0, where nothing is dropped, to
         * 6.
         */
        var dropFrameLevel = 0
            private set
        /**
         * Queue size at the last level change; level moves are measured from it.
         */
        private var levelQueueSize = START_DROP_FRAME_SIZE
        private var dropFrameCount = 0

        fun shouldDropFrame(queueSize: Int): Boolean {
            updateStrategy(queueSize)
            return isDropTurn()
        }

        private fun updateStrategy(queueSize: Int) {
            // Dropping starts only once the queue reaches 80, and once started the level resets
            // only when the queue falls below 40.
            if (
                queueSize < START_DROP_FRAME_SIZE &&
                dropFrameLevel == 0
            ) {
                return
            } else if (queueSize < STOP_DROP_FRAME_SIZE) {
                LogUtil.i(TAG, "level reset, queue size $queueSize")
                dropFrameLevel = 0
                levelQueueSize = START_DROP_FRAME_SIZE
                dropFrameCount = 0
                return
            }
            logDebug("strategy level: $dropFrameLevel, abCount: $levelQueueSize")

            // The level goes down after the queue shrinks by more than twice the level's step, and
            // up after it grows by more than one step. For example, at level 0 with levelQueueSize
            // 80, a size of 101 exceeds it by 21 > 20, giving level 1; from 101, a fall to 60 (41
            // > 40) returns to level 0.
            if (
                levelQueueSize - queueSize >
                LEVEL_CHANGE_FRAMES[dropFrameLevel] * 2 &&
                dropFrameLevel > 0
            ) {
                dropFrameLevel--
                levelQueueSize = queueSize
                LogUtil.i(TAG, "level down $dropFrameLevel, queue size $queueSize")
            } else if (
                queueSize - levelQueueSize >
                LEVEL_CHANGE_FRAMES[dropFrameLevel] &&
                dropFrameLevel < KEEP_PER_FRAMES.size - 1
            ) {
                dropFrameLevel++
                levelQueueSize = queueSize
                LogUtil.i(TAG, "level up $dropFrameLevel, queue size $queueSize")
            }
        }

        private fun isDropTurn(): Boolean {
            // One frame in every keep is retained. At level 1 (keep 2), odd counts are dropped and
            // even counts kept; at level 0, keep 1 makes every remainder 0, so nothing is dropped.
            val keep = KEEP_PER_FRAMES[dropFrameLevel]
            dropFrameCount++
            return dropFrameCount % keep != 0
        }

        companion object {
            private const val START_DROP_FRAME_SIZE = 80
            private const val STOP_DROP_FRAME_SIZE = 40
            private val KEEP_PER_FRAMES = arrayOf(1, 2, 3, 5, 10, 25, 50)
            private val LEVEL_CHANGE_FRAMES = arrayOf(20, 20, 10, 10, 10, 10, 10)
        }
    }
}
