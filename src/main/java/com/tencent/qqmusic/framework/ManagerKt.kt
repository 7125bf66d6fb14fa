/*
 * Looks up a manager by its reified type from the global context.
 */
package com.tencent.qqmusic.framework

import com.tencent.blackkey.common.frameworks.moduler.IManager

inline fun <reified T : IManager> manager(): T {
    return MusicContext.get().getManager(T::class.java)
}
