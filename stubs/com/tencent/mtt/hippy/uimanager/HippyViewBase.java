package com.tencent.mtt.hippy.uimanager;

/**
 * Stand-in for the Hippy SDK's view interface (the Hippy engine is not available here): a native
 * view that the JS side creates, with its gesture dispatcher.
 */
public interface HippyViewBase {

    NativeGestureDispatcher getGestureDispatcher();

    void setGestureDispatcher(NativeGestureDispatcher dispatcher);
}
