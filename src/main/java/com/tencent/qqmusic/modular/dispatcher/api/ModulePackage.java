package com.tencent.qqmusic.modular.dispatcher.api;

import com.tencent.qqmusic.modular.dispatcher.core.Module;

import java.util.Map;

/**
 * The table of modules by name (see ModulePackageLoader and auto.generated.M).
 */
public interface ModulePackage {

    Map<String, Class<? extends Module>> getModuleClasses();
}
