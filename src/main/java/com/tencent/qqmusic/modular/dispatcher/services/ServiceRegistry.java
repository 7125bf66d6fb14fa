/*
 * Maps service classes to the factories that build them. getService asks the registered factory
 * for an instance on every call, and returns null for classes that have no factory.
 */
package com.tencent.qqmusic.modular.dispatcher.services;

import com.tencent.qqmusic.modular.dispatcher.api.ServiceContainer;
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry implements ServiceContainer {

    private final Map<Class, ServiceFactory> services = new HashMap<>();

    @Override
    public void register(Class serviceClazz, ServiceFactory serviceFactory) {
        if (serviceClazz == null || serviceFactory == null) {
            throw new IllegalArgumentException("serviceClazz == null || serviceFactory == null");
        }

        // A repeated registration is ignored, so the first factory for a class stays until
        // unregister removes it.
        if (services.containsKey(serviceClazz)) {
            return;
        }

        services.put(serviceClazz, serviceFactory);
    }

    @Override
    public void unregister(Class serviceClazz) {

        if (serviceClazz == null) {
            return;
        }

        if (services.containsKey(serviceClazz)) {
            services.remove(serviceClazz);
        }
    }

    @Override
    public <T> T getService(Class<T> serviceClazz) {
        // A null argument also yields null, because register never stores a null key.
        if (services.containsKey(serviceClazz)) {
            final ServiceFactory factory = services.get(serviceClazz);
            return factory.create(serviceClazz);
        }
        return null;
    }
}
