package com.tencent.qqmusic.modular.dispatcher.core;

import android.content.Context;

import java.util.List;

/**
 * A unit of the app that ModuleHub loads by name: it is attached once its dependencies are, and
 * its services are then handed out through its factory.
 */
public interface Module {

    List<Class<?>> supportedServices();

    /**
     * Names of the modules that must be attached before this one, or null.
     */
    List<String> dependsOn();

    void attach(Context context);

    ServiceFactory serviceFactory();

    void detach();
}
