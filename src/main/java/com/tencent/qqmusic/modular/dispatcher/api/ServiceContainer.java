/*
 * Maps a service interface to the factory that supplies it, and hands out a service by its
 * interface; ModuleHub registers and unregisters services through it.
 */
package com.tencent.qqmusic.modular.dispatcher.api;

import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory;

public interface ServiceContainer {

    void register(Class serviceClazz, ServiceFactory serviceFactory);

    void unregister(Class serviceClazz);

    <T> T getService(Class<T> serviceClazz);
}
