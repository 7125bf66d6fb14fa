package com.tencent.mtt.hippy.adapter.exception;

import android.util.Log;

import com.tencent.mtt.hippy.common.HippyJsException;

/**
 * Stand-in for the Hippy SDK's default exception handler (the Hippy engine is not available here):
 * logs what it hears.
 */
public class DefaultExceptionHandler implements HippyExceptionHandlerAdapter {

    private static final String TAG = "HippyException";

    @Override
    public void handleJsException(HippyJsException exception) {
        Log.e(TAG, "js exception: " + exception.getMessage() + "\n" + exception.getStack());
    }

    @Override
    public void handleNativeException(Exception exception, boolean haveCaught) {
        Log.e(TAG, "native exception (caught " + haveCaught + ")", exception);
    }

    @Override
    public void handleBackgroundTracing(String details) {
        Log.w(TAG, "background tracing: " + details);
    }
}
