/*
 * Supplies the loader's native modules, HPMModule and PerformanceModule, to a Hippy engine, each
 * built on the engine context it is asked for; it adds no JavaScript modules or view controllers.
 */
package com.tencent.kg.hippy.loader.modules

import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.Provider
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.mtt.hippy.uimanager.HippyViewController

/**
 * The loader's own JS modules, added to every engine the loader creates.
 */
class LoaderAPIProvider : HippyAPIProvider {

    /**
     * Each Provider makes a new module every time it is invoked, bound to the context passed to
     * this call.
     */
    override fun getNativeModules(context: HippyEngineContext): Map<Class<out HippyNativeModuleBase>, Provider<out HippyNativeModuleBase>> =
        mapOf(
            HPMModule::class.java to Provider { HPMModule(context) },
            PerformanceModule::class.java to Provider { PerformanceModule(context) }
        )

    /**
     * Returns null, so no JavaScript modules are added from here.
     */
    override fun getJavaScriptModules(): List<Class<out HippyJavaScriptModule>>? = null

    override fun getControllers(): List<Class<out HippyViewController<*>>>? = null
}
