/*
 * Gives subclasses a coroutine scope backed by a QueueDispatcher and calls its runPending on every
 * glProcess, on the thread that calls glProcess.
 */
package com.tencent.wesing.recordsdk.processor

import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import kotlinx.coroutines.CoroutineScope

abstract class CoroutineProcessor<T : ProcessState> : IProcessor<T>, CoroutineScope {
    override val coroutineContext: QueueDispatcher = QueueDispatcher()

    override fun glProcess(state: T) {
        coroutineContext.runPending()
    }
}
