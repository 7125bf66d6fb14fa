package com.tencent.mtt.hippy.adapter.exception;

import com.tencent.mtt.hippy.common.HippyJsException;

/**
 * Stand-in for the Hippy SDK's exception adapter (the Hippy engine is not available here): hears
 * script errors and native exceptions of an engine.
 */
public interface HippyExceptionHandlerAdapter {

    void handleJsException(HippyJsException exception);

    void handleNativeException(Exception exception, boolean haveCaught);

    void handleBackgroundTracing(String details);
}
