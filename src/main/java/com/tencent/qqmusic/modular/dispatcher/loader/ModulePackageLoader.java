/*
 * Instantiates the class named in GENERATED_CLASS_NAME by reflection and forwards getModuleClasses
 * to that instance.
 */
package com.tencent.qqmusic.modular.dispatcher.loader;

import android.util.Log;

import com.tencent.qqmusic.modular.dispatcher.core.Module;
import com.tencent.qqmusic.modular.dispatcher.api.ModulePackage;

import java.util.Map;

public class ModulePackageLoader implements ModulePackage {
    private static final String GENERATED_CLASS_NAME = "com.tencent.qqmusic.modular.dispatcher.auto.generated.M";
    private ModulePackage modulePackage;

    public ModulePackageLoader() {
        // Any Throwable from lookup, casting or instantiation is caught and logged, which leaves
        // modulePackage null instead of making the constructor throw.
        try {
            modulePackage = (ModulePackage) Class.forName(GENERATED_CLASS_NAME).newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("ModularServer", "error while create ModulePackage from class " + GENERATED_CLASS_NAME + " : " + e.getMessage());
        }
    }

    @Override
    public Map<String, Class<? extends Module>> getModuleClasses() {
        // With no loaded package the result is null rather than an empty map, so callers must
        // check for it.
        if (this.modulePackage == null) {
            return null;
        }
        return this.modulePackage.getModuleClasses();
    }
}
