/*
 * Registers a dispatcher module under the name "hippy" that offers one service interface,
 * IHippyInterfaces, and hands out a single HippyInterfacesImpl created along with the module.
 * supportedServices advertises that interface, and the factory from serviceFactory serves it.
 * attach and detach do nothing.
 */
package com.tencent.qqmusic.framework.hippy

import android.content.Context
import com.tencent.qqmusic.modular.dispatcher.core.Module
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory

@com.tencent.qqmusic.modular.dispatcher.annotation.ModuleName(name = "hippy")
class HippyServiceModule : Module {

    /**
     * Built once per module instance, so every create call for the interface returns this same
     * object.
     */
    private var service = HippyInterfacesImpl()

    override fun dependsOn(): List<String>? {
        return null
    }

    override fun supportedServices(): List<Class<*>> {
        return buildServiceClasses()
    }

    /**
     * Builds a fresh list on each call, so a caller may change it without affecting later calls.
     */
    fun buildServiceClasses() : java.util.ArrayList<Class<*>> {
        val list = java.util.ArrayList<Class<*>>()
        list.add(com.tencent.qqmusic.framework.module.interfaces.hippy.IHippyInterfaces::class.java)

        return list
    }

    override fun attach(context: Context?) {}

    @Suppress("UNCHECKED_CAST")
    override fun serviceFactory(): ServiceFactory {
        return object : ServiceFactory {
            override fun <T : Any?> create(serviceClazz: Class<T>): T? {
                // Only the interface listed in supportedServices gets the shared instance; every
                // other class yields null.
                if (serviceClazz == com.tencent.qqmusic.framework.module.interfaces.hippy.IHippyInterfaces::class.java) {
                    return service as T
                }

                return null
            }
        }
    }

    override fun detach() {}
}
