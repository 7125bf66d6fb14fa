package com.tencent.blackkey.common.utils

import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutionException

object ExceptionUtils {

    /**
     * Strips the wrappers that Rx, futures and reflection put around an error, giving the error
     * that was thrown first.
     */
    @JvmStatic
    fun unwrap(throwable: Throwable): Throwable {
        var t = throwable
        while (true) {
            val next = when (t) {
                is CompositeException -> t.exceptions.firstOrNull()
                is OnErrorNotImplementedException, is UndeliverableException,
                is ExecutionException, is InvocationTargetException -> t.cause
                else -> null
            } ?: return t
            t = next
        }
    }
}
