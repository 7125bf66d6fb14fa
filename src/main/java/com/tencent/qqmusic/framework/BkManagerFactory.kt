/*
 * Builds framework managers in the current process only: local managers come from reflection, and
 * every remote request fails at once.
 */
package com.tencent.qqmusic.framework

import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import io.reactivex.Single

class BkManagerFactory : IModularContext.ManagerFactory {

    override fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T {
        // Needs an accessible no-argument constructor, and the context argument goes unused.
        return clazz.newInstance()
    }

    override fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T> {
        throw IllegalArgumentException("$clazz is not supported in process")
    }
}
