/*
 * Exposes a debug flag and a watchRef hook for any non-null object.
 */
package com.tencent.blackkey.common.frameworks.runtime

interface IDebugger {

    val isDebug: Boolean

    fun watchRef(obj: Any)
}
