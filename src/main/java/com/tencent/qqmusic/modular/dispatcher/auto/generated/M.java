/*
 * Maps each module name to its module class; ModuleHub looks each name a DispatcherConfig lists up
 * in this table and instantiates the class by reflection.
 */
package com.tencent.qqmusic.modular.dispatcher.auto.generated;

import com.tencent.qqmusic.framework.hippy.HippyServiceModule;
import com.tencent.qqmusic.framework.manager.PlayerModule;
import com.tencent.qqmusic.framework.network.NetworkModule;
import com.tencent.qqmusic.login.LoginModule;
import com.tencent.qqmusic.modular.dispatcher.api.ModulePackage;
import com.tencent.qqmusic.modular.dispatcher.core.Module;
import com.tencent.qqmusic.statistics.StatisticsModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The module table ModulePackageLoader loads: each @ModuleName module under its name.
 */
public class M implements ModulePackage {

    @Override
    public Map<String, Class<? extends Module>> getModuleClasses() {
        // A new map is built on every call, so a caller can change the result without affecting
        // later calls. Names must match exactly: a configured name missing here is only logged and
        // skipped by ModuleHub.load.
        Map<String, Class<? extends Module>> modules = new HashMap<>();
        modules.put("hippy", HippyServiceModule.class);
        modules.put("login", LoginModule.class);
        modules.put("network", NetworkModule.class);
        modules.put("player", PlayerModule.class);
        modules.put("statistics", StatisticsModule.class);
        return modules;
    }
}
