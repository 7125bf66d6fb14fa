package com.tencent.blackkey.common.frameworks.runtime

import com.tencent.blackkey.common.frameworks.moduler.IManager

@Suppress("UNCHECKED_CAST")
internal class ManagerConfigFacade(implClassName: String) {

    private val mapping: MutableMap<Class<*>, Class<*>> = mutableMapOf()

    /**
     * implClassName must name a ConfigMappingInitializer with a no-arg constructor, and it must
     * add at least one mapping.
     */
    init {
        val cls = Class.forName(implClassName)
        (cls.newInstance() as ConfigMappingInitializer).initiateMapping(mapping)
        if (mapping.isEmpty()) {
            throw IllegalStateException("bad ManagerConfigFacade!")
        }
    }

    fun <T : IManager> getConfig(clazz: Class<T>): Any? {
        // Each call creates a new config instance. Unmapped classes give null.
        return mapping[clazz]?.newInstance()
    }
}
