/*
 * Closes resources while silently dropping any Throwable thrown by close. with runs a block and
 * then closes each given resource even if the block throws, and that exception still propagates.
 */
package com.tencent.blackkey.common.utils

import java.io.Closeable

class ClosableUtils {
    companion object {
        @JvmStatic
        fun closeAll(vararg closeables: Closeable?) {
            closeables.forEach {
                try {
                    it?.close()
                } catch (t: Throwable) {
                }
            }
        }

        @JvmStatic
        fun with(vararg closeables: Closeable?, block: () -> Unit) {
            try {
                block()
            } finally {
                closeables.forEach {
                    closeAll(it)
                }
            }
        }
    }
}
