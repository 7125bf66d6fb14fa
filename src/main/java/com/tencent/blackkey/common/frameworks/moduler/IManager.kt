package com.tencent.blackkey.common.frameworks.moduler

import com.tencent.blackkey.common.frameworks.runtime.IModularContext

/**
 * A manager created, held and destroyed by an [IModularContext]: onCreate runs once after
 * creation, onDestroy when the context drops it.
 */
interface IManager {

    fun onCreate(context: IModularContext)

    fun onDestroy(context: IModularContext)
}
