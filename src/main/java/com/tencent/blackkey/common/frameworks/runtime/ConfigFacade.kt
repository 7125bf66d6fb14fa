/*
 * Loads a class by name to fill a map from config types to implementation classes, then builds a
 * new instance of the mapped class on each getConfig call.
 */
package com.tencent.blackkey.common.frameworks.runtime

@Suppress("UNCHECKED_CAST")
internal class ConfigFacade(implClassName: String) {

    private val mapping: MutableMap<Class<*>, Class<*>> = mutableMapOf()

    init {
        val cls = Class.forName(implClassName)
        (cls.newInstance() as ConfigMappingInitializer).initiateMapping(mapping)
        if (mapping.isEmpty()) {
            throw IllegalStateException("bad ConfigFacade!")
        }
    }

    fun <T> getConfig(clazz: Class<T>): T {
        return mapping[clazz]?.newInstance() as T
    }
}
