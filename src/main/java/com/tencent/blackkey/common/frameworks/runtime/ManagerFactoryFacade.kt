/*
 * Wraps another ManagerFactory with class remapping. An initializer class, loaded by name, fills a
 * map from requested manager classes to replacement classes, and an empty map fails construction.
 * Each create call asks the inner factory for the mapped class when an entry exists, otherwise for
 * the requested class itself.
 */
package com.tencent.blackkey.common.frameworks.runtime

import com.tencent.blackkey.common.frameworks.moduler.IManager
import io.reactivex.Single

@Suppress("unchecked_cast")
internal class ManagerFactoryFacade(implClassName: String,
                                    private val inner: IModularContext.ManagerFactory)
    : IModularContext.ManagerFactory {

    private val mapping: MutableMap<Class<out IManager>, Class<out IManager>> = mutableMapOf()

    init {
        val cls = Class.forName(implClassName)
        (cls.newInstance() as ManagerMappingInitializer).initiateMapping(mapping)
        if (mapping.isEmpty()) {
            throw IllegalStateException("bad ManagerMappingInitializer!")
        }
    }

    override fun <T : IManager> createManager(clazz: Class<T>, context: IModularContext): T? {
        mapping[clazz]?.let {
            // If the instance built for the mapped class is not a T, the safe cast gives null and
            // the requested class is not tried.
            return inner.createManager(it, context) as? T
        }
        return inner.createManager(clazz, context)
    }

    override fun <T : IManager> createRemoteManager(clazz: Class<T>, context: IModularContext): Single<T>? {
        mapping[clazz]?.let {
            return inner.createRemoteManager(it, context) as? Single<T>
        }
        return inner.createRemoteManager(clazz, context)
    }
}
