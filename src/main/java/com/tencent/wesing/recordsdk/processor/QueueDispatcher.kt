package com.tencent.wesing.recordsdk.processor

import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Queues the work dispatched to it; the GL thread runs it once per processed frame.
 */
class QueueDispatcher : CoroutineDispatcher() {
    private val pending = ConcurrentLinkedQueue<Runnable>()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        pending.offer(block)
    }

    fun runPending() {
        while (true) {
            val block = pending.poll() ?: return
            block.run()
        }
    }
}
