/*
 * Registers the "network" module with the dispatcher. attach builds one startup service from the
 * application context, the factory hands that instance out only for IStartupService, and detach
 * drops it.
 */
package com.tencent.qqmusic.framework.network

import android.content.Context
import com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService
import com.tencent.qqmusic.modular.dispatcher.annotation.ModuleName
import com.tencent.qqmusic.modular.dispatcher.core.Module
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory

/**
 * The "network" module MusicApplicationImpl asks for: its IStartupService sets the request stack
 * up when the application starts it.
 */
@ModuleName(name = "network")
class NetworkModule : Module {

    private var service: NetworkStartupService? = null

    /**
     * Only IStartupService is offered, and dependsOn names no other module.
     */
    override fun supportedServices(): List<Class<*>> = listOf(IStartupService::class.java)

    override fun dependsOn(): List<String>? = null

    override fun attach(context: Context?) {
        // A null context throws IllegalArgumentException. The application context is kept rather
        // than the context passed in.
        service = NetworkStartupService(requireNotNull(context).applicationContext)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serviceFactory(): ServiceFactory = object : ServiceFactory {
        // Before attach or after detach the field is null, so even IStartupService gets null, as
        // does any other class. The cast matches because the requested class is exactly
        // IStartupService.
        override fun <T : Any?> create(serviceClazz: Class<T>): T? =
            if (serviceClazz == IStartupService::class.java) service as T else null
    }

    override fun detach() {
        service = null
    }
}
