package com.tencent.qqmusic.modular.dispatcher.core;

public interface ServiceFactory {

    /**
     * Returns the service for serviceClazz, or null when this factory has none.
     */
    <T> T create(Class<T> serviceClazz);
}
