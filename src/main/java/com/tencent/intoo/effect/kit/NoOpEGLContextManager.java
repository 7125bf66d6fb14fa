/*
 * An EGLContextManager with no view and no callbacks; it runs enqueued tasks at once on the
 * caller's thread and ignores the frame and lifecycle calls.
 */
package com.tencent.intoo.effect.kit;

public class NoOpEGLContextManager extends EGLContextManager {
    public NoOpEGLContextManager() {
        super(null, null);
    }

    @Override
    void enqueue(Runnable runnable) {
        // Runs immediately on the calling thread rather than waiting for a frame.
        runnable.run();
    }

    @Override
    void pause() {
    }

    @Override
    void resume() {
    }

    @Override
    protected void configureSurface() {
    }

    @Override
    void requestFrame() {
    }
}
