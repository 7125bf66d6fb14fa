/*
 * Caches values for a list of keys, and after each request loads the key that follows it on a
 * background HandlerThread. next holds the value last handed out, while current receives the
 * background result. load() moves current into next under a lock, so asking for keys in list
 * order, wrapping at the end, mostly hits. release() stops the thread.
 */
package com.tencent.intoo.story.effect.processor.transform.loader

import android.os.Handler
import android.os.HandlerThread
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.quitSafelyCompact

open class PreLoader<K, V>(private val keys: ArrayList<K>, private val concreteLoader: ConcreteLoader<K, V>) {
    interface ConcreteLoader<K, V> {
        fun load(key: K): V
    }

    private val myId: Int = PreLoaderKt.getInstanceIdCounter().getAndIncrement()
    private var next: Pair<K, V>? = null
    private var current: Pair<K, V>? = null

    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    private var hit = 0
    private var miss = 0

    init {
        LogUtil.d(PreLoaderKt.getTag(), "init $myId")
        // A single key is loaded once into next and no thread is started, so every request for it
        // hits. An empty list loads nothing.
        when (keys.size) {
            0 -> Unit
            1 -> {
                val key = keys[0]
                val content = concreteLoader.load(keys[0])
                next = Pair(key, content)
            }
            else -> {
                // load the first immediately
                val key = keys[0]
                val content = concreteLoader.load(keys[0])
                current = Pair(key, content)

                // other enqueue to preload
                val handlerThread = HandlerThread(PreLoaderKt.getTag())
                handlerThread.start()
                this.handlerThread = handlerThread

                handler = Handler(this.handlerThread?.looper)
            }
        }
    }

    fun load(key: K): V {
        if (PreLoaderKt.isDebug()) LogUtil.d(PreLoaderKt.getTag(), "hit : miss = $hit : $miss")
        if (next?.first == key) {
            hit++
            return next!!.second
        }
        // The lock pairs with the background task that writes current. Moving current into next
        // discards the old next.
        synchronized(this) {
            next = current
            current = null
        }
        if (next?.first == key) {
            preloadNext(key)
            hit++
            return next!!.second
        }
        preloadNext(key)
        val content = concreteLoader.load(key)
        next = Pair(key, content)
        miss++
        return content
    }

    private fun preloadNext(key: K) {
        if (keys.size <= 1) return
        // Wraps to the first key after the last; for keys [a, b, c], load(c) prefetches a. A key
        // not in the list gives index -1, so the first key is prefetched.
        val nextKey = keys[(keys.indexOf(key) + 1) % keys.size]
        // Drops a prefetch that has not started yet, so only the latest look-ahead is queued.
        handler?.removeCallbacksAndMessages(null)
        handler?.post {
            val content = concreteLoader.load(nextKey)
            synchronized(this@PreLoader) { current = Pair(nextKey, content) }
        }
    }

    open fun release() {
        LogUtil.d(PreLoaderKt.getTag(), "release $myId")
        handlerThread?.quitSafelyCompact()
        handlerThread = null
    }

    protected fun finalize() {
        LogUtil.d(PreLoaderKt.getTag(), "finalize $myId")
        this.handlerThread?.quitSafelyCompact()
    }
}
