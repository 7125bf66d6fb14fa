package com.tencent.mtt.hippy.common;

/**
 * Stand-in for the Hippy SDK's HippyJsException (the Hippy engine is not available here): a script
 * error with the JS stack.
 */
public class HippyJsException extends RuntimeException {

    private final String stack;

    public HippyJsException(String message, String stack) {
        super(message);
        this.stack = stack;
    }

    public String getStack() {
        return stack;
    }
}
