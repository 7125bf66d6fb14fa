package com.tencent.qqmusicbaby.babysing

import com.tencent.karaoke.recordsdk.media.CompletionListener

/**
 * Adapts a lambda to CompletionListener. The block runs synchronously on whichever thread calls
 * onSingStart.
 */
internal class FunctionRunnable(private val block: () -> Unit) : CompletionListener {
    override fun onSingStart() {
        block()
    }

}
