package com.tencent.mtt.hippy.modules.javascriptmodules;

/**
 * Stand-in for the Hippy SDK's JavaScript module marker (the Hippy engine is not available here):
 * an interface whose calls go to the JS side.
 */
public interface HippyJavaScriptModule {
}
