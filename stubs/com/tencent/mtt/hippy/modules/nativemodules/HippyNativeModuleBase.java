package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

/**
 * Stand-in for the Hippy SDK's native module base (the Hippy engine is not available here): a module
 * the JS side calls by its @HippyNativeModule name, created with its engine's context.
 */
public class HippyNativeModuleBase {

    protected HippyEngineContext mContext;

    public HippyNativeModuleBase(HippyEngineContext context) {
        mContext = context;
    }

    public void initialize() {
    }

    public void destroy() {
    }
}
