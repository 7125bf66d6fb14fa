package com.tencent.base.os;

/**
 * Loads the app's native libraries.
 */
public final class Native {

    /** Unchecked: callers such as WnsClient.cancelAllPendingCodes call through without a catch. */
    public static class NativeException extends RuntimeException {
        public NativeException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private Native() {
    }

    public static boolean loadLibrary(String name) throws NativeException {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            throw new NativeException("cannot load lib" + name, e);
        }
    }
}
