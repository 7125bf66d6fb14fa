/*
 * Keeps a listener list without duplicates in a CopyOnWriteArrayList. Because of this, fire, let
 * and doList iterate a snapshot, and listeners may register or unregister during a dispatch.
 * registerDisposable returns a handle whose dispose removes the listener.
 */
package com.tencent.blackkey.common.utils

import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

open class Event<T> : IEvent<T> {

    private val _listeners = CopyOnWriteArrayList<T>()

    fun doList(action: List<T>.() -> Any): Any {
        return action(_listeners)
    }

    fun fire(block: T.() -> Unit) {
        _listeners.forEach(block)
    }

    fun <V> let(block: T.() -> V): List<V> {
        return _listeners.map(block)
    }

    override fun register(value: T) {
        if (_listeners.contains(value)) {
            return
        }
        _listeners.add(value)
    }

    override fun unregister(value: T) {
        _listeners.remove(value)
    }

    override fun registerDisposable(value: T): Disposable {
        register(value)
        return object : Disposable {

            var disposed = false

            override fun isDisposed(): Boolean {
                return disposed
            }

            // A second dispose just calls unregister again, and removing an absent value changes
            // nothing.
            override fun dispose() {
                unregister(value)
                disposed = true
            }

        }
    }
}
