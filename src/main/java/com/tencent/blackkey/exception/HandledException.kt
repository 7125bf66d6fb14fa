/*
 * Unchecked exception that carries an IHandler; @JvmOverloads gives Java callers constructors that
 * leave out message and cause.
 */
package com.tencent.blackkey.exception

class HandledException @JvmOverloads constructor(
        val handler: IHandler,
        msg: String? = null,
        cause: Throwable? = null
) : RuntimeException(msg, cause)
