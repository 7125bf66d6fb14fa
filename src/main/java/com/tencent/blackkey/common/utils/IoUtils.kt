/*
 * Hands a closeable, possibly null, on to ClosableUtils.closeAll.
 */
package com.tencent.blackkey.common.utils

import java.io.Closeable

object IoUtils {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        ClosableUtils.closeAll(closeable)
    }
}
