/*
 * Immutable settings made once through Builder: the context modules attach with, an on/off switch,
 * the ordered module names without duplicates, and the service container. build refuses to produce
 * a config without a container, so ModuleHub.load registers services without a null check.
 */
package com.tencent.qqmusic.modular.dispatcher.core;

import android.content.Context;

import com.tencent.qqmusic.modular.dispatcher.api.ServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What ModuleHub.init loads: the module names in order, and the container their services go to.
 */
public final class DispatcherConfig {

    private final Context context;
    private final boolean enabled;
    private final List<String> modules;
    private final ServiceContainer serviceRegistry;

    private DispatcherConfig(Builder builder) {
        this.context = builder.context;
        this.enabled = builder.enabled;
        // The list is copied before it is wrapped, so adding modules to the builder after build
        // leaves this config unchanged, and callers of getModules cannot modify it.
        this.modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
        this.serviceRegistry = builder.serviceRegistry;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getModules() {
        return modules;
    }

    public ServiceContainer getServiceRegistry() {
        return serviceRegistry;
    }

    public static final class Builder {
        private final Context context;
        /**
         * Enabled unless switched off; a disabled config makes ModuleHub.init return right after
         * detaching earlier modules, loading nothing.
         */
        private boolean enabled = true;
        private final List<String> modules = new ArrayList<>();
        private ServiceContainer serviceRegistry;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder addModule(String name) {
            // Duplicates are dropped and the first position is kept: addModule("login"),
            // addModule("player"), addModule("login") gives [login, player]. This order is the
            // order ModuleHub.init starts loading in.
            if (!modules.contains(name)) {
                modules.add(name);
            }
            return this;
        }

        public Builder setServiceRegistry(ServiceContainer serviceRegistry) {
            this.serviceRegistry = serviceRegistry;
            return this;
        }

        public DispatcherConfig build() {
            if (serviceRegistry == null) {
                throw new IllegalStateException("serviceRegistry == null");
            }
            return new DispatcherConfig(this);
        }
    }
}
