package com.tencent.mtt.hippy.modules.javascriptmodules;

/**
 * Stand-in for the Hippy SDK's EventDispatcher (the Hippy engine is not available here): the JS
 * module that receives native events, global and per view.
 */
public interface EventDispatcher extends HippyJavaScriptModule {

    void receiveNativeEvent(String eventName, Object data);

    void receiveUIComponentEvent(int viewId, String eventName, Object data);
}
