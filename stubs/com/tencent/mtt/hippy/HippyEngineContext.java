package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.uimanager.ControllerManager;

import java.util.List;

/**
 * Stand-in for the Hippy SDK's engine context (the Hippy engine is not available here): what the
 * modules and views of one engine share: its configs, its registered native modules and its
 * registered view controllers.
 */
public class HippyEngineContext {

    private final HippyGlobalConfigs globalConfigs;
    private final HippyModuleManager moduleManager;
    private final ControllerManager renderManager;

    HippyEngineContext(HippyEngine.EngineInitParams params, List<HippyAPIProvider> providers) {
        globalConfigs = new HippyGlobalConfigs(params);
        moduleManager = new HippyModuleManager(this, providers);
        renderManager = new ControllerManager(this, providers);
    }

    public HippyGlobalConfigs getGlobalConfigs() {
        return globalConfigs;
    }

    public HippyModuleManager getModuleManager() {
        return moduleManager;
    }

    public ControllerManager getRenderManager() {
        return renderManager;
    }
}
