package com.tencent.mtt.hippy.modules;

/**
 * Part of the Hippy engine stand-in (the Hippy engine is not available here): the promise the
 * engine hands a native method for one call from the JS side. The first settle is passed to the
 * callback, which plays the JS side's part; later ones are ignored.
 */
public class PromiseImpl implements Promise {

    public interface Callback {
        void onSettled(boolean resolved, Object value);
    }

    private final String moduleName;
    private final String methodName;
    private final Callback callback;
    private boolean settled;

    public PromiseImpl(String moduleName, String methodName, Callback callback) {
        this.moduleName = moduleName;
        this.methodName = methodName;
        this.callback = callback;
    }

    @Override
    public void resolve(Object value) {
        settle(true, value);
    }

    @Override
    public void reject(Object error) {
        settle(false, error);
    }

    private void settle(boolean resolved, Object value) {
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
        }
        if (callback != null) {
            callback.onSettled(resolved, value);
        }
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    @Override
    public String toString() {
        return "Promise(" + moduleName + "." + methodName + ")";
    }
}
