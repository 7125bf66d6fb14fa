/*
 * A single process-wide hub turns a DispatcherConfig into attached modules. init resolves each
 * configured name to a class, loads that module's dependencies depth-first, attaches the module
 * with the config's context, and registers each of its supported services with the module's
 * factory. attached records finishing order, and destroy walks it backwards, so a module detaches
 * before the modules it depends on. init and destroy share the instance lock; getService does not
 * take it and reads whatever config is current.
 */
package com.tencent.qqmusic.modular.dispatcher.core;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusic.modular.dispatcher.api.ModulePackage;
import com.tencent.qqmusic.modular.dispatcher.api.ServiceContainer;
import com.tencent.qqmusic.modular.dispatcher.loader.ModulePackageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the modules that DispatcherConfig names from the module table, each after the modules it
 * depends on, attaches them and registers their services; getService (or getModule) then hands a
 * service out by its interface.
 */
public final class ModuleHub {

    private static final String TAG = "ModuleHub";

    private static final ModuleHub INSTANCE = new ModuleHub();

    /**
     * Insertion order lets destroy reverse the attach order; the keys also make load return early
     * for a module that is already attached.
     */
    private final Map<String, Module> attached = new LinkedHashMap<>();
    private DispatcherConfig config;
    private Map<String, Class<? extends Module>> moduleClasses;

    private ModuleHub() {
    }

    public static ModuleHub getInstance() {
        return INSTANCE;
    }

    public static ModuleHub get() {
        return INSTANCE;
    }

    public synchronized void init(DispatcherConfig config) {
        // A new config starts from no module: the modules of an earlier one are detached first.
        destroy();
        this.config = config;
        // The config is kept even when disabled, so getService still asks its container.
        if (!config.isEnabled()) {
            Logger.i(TAG, "[init] dispatcher disabled");
            return;
        }
        ModulePackage modulePackage = new ModulePackageLoader();
        moduleClasses = modulePackage.getModuleClasses();
        if (moduleClasses == null) {
            moduleClasses = Collections.emptyMap();
        }
        for (String name : config.getModules()) {
            // A fresh chain list for each top-level name; load uses it to spot cycles along the
            // current dependency path.
            load(name, new ArrayList<String>());
        }
    }

    private void load(String name, List<String> loading) {
        if (attached.containsKey(name)) {
            return;
        }
        // The name is already on the current path. If login depends on network and network on
        // login, loading is [login, network] and the message ends "[login, network] -> login".
        if (loading.contains(name)) {
            throw new IllegalStateException("module dependency cycle: " + loading + " -> " + name);
        }
        Class<? extends Module> clazz = moduleClasses.get(name);
        if (clazz == null) {
            Logger.w(TAG, "[load] no module named %s", name);
            return;
        }
        Module module;
        try {
            module = clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create module " + name, e);
        }
        // The name is added after instantiation and removed once its dependencies finish, so
        // loading holds only the current path. A dependency reached twice through different
        // branches is not a cycle: the second visit returns at the attached check.
        loading.add(name);
        List<String> dependsOn = module.dependsOn();
        if (dependsOn != null) {
            for (String dependency : dependsOn) {
                load(dependency, loading);
            }
        }
        loading.remove(name);
        // Attach runs only after all dependencies have attached and registered their services. A
        // dependency with no class is skipped with a warning, and this module still attaches.
        module.attach(config.getContext());
        ServiceContainer container = config.getServiceRegistry();
        for (Class<?> service : module.supportedServices()) {
            // serviceFactory is called once for each supported interface, and each interface is
            // registered separately.
            container.register(service, module.serviceFactory());
        }
        attached.put(name, module);
        Logger.i(TAG, "[load] module %s attached", name);
    }

    public <T> T getService(Class<T> serviceClazz) {
        // Null before the first init; after that, the answer is whatever the container gives.
        ServiceContainer container = config == null ? null : config.getServiceRegistry();
        return container == null ? null : container.getService(serviceClazz);
    }

    /**
     * The service of the module that exports the given interface (same as getService).
     */
    public <T> T getModule(Class<T> serviceClazz) {
        return getService(serviceClazz);
    }

    public synchronized void destroy() {
        if (config == null) {
            return;
        }
        // Reverse attach order: if player was attached after network, player's services are
        // unregistered and player detaches before network does.
        List<Module> modules = new ArrayList<>(attached.values());
        Collections.reverse(modules);
        for (Module module : modules) {
            for (Class<?> service : module.supportedServices()) {
                config.getServiceRegistry().unregister(service);
            }
            module.detach();
        }
        // config stays set, so getService keeps asking the same container, whose entries were just
        // unregistered.
        attached.clear();
    }
}
