package com.tencent.blackkey.common.frameworks.runtime

import android.content.Context
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.component.storage.StoreContext
import io.reactivex.Single

/**
 * The app's module runtime: creates and holds one [IManager] a class, hands out configs and the
 * app's storage.
 */
interface IModularContext {

    val rootContext: Context

    val storage: StoreContext

    val appManagerFactory: ManagerFactory

    val debugger: IDebugger

    fun <T : IManager> getManager(clazz: Class<T>): T

    fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T>

    fun <T : IManager> destroyManager(clazz: Class<T>)

    fun <T> getConfig(clazz: Class<T>): T

    interface ManagerFactory {

        fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T?

        fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T>?
    }
}
