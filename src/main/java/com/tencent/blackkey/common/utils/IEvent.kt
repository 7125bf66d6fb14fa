package com.tencent.blackkey.common.utils

import io.reactivex.disposables.Disposable

/**
 * The listener side of an [Event].
 */
interface IEvent<T> {

    fun register(value: T)

    fun unregister(value: T)

    fun registerDisposable(value: T): Disposable
}
