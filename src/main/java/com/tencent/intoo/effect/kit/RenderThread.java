/*
 * Runs tasks on its own HandlerThread, which owns an offscreen pbuffer EGL context for OpenGL ES
 * 2, so GL work can run without a view. create starts the thread and blocks until EGL init has
 * finished there. post queues tasks in order, while runBlocking places one at the front and waits
 * for it. release tears down EGL on that thread and then quits the looper. EglCore holds the EGL
 * objects and its methods are called only through tasks posted to the handler.
 */
package com.tencent.intoo.effect.kit;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.component.utils.LogUtil;
import com.tencent.intoo.effect.core.utils.compact.HandlerThreadCompactKt;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Runs tasks on a dedicated thread that owns an offscreen EGL context.
 */
public class RenderThread {
    private final Handler handler;
    private final HandlerThread handlerThread;
    private final EglCore eglCore;

    /**
     * Gives each render thread a distinct name suffix.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(0);

    public static RenderThread create(int width, int height) {
        return new RenderThread(width, height);
    }

    /**
     * Sizes must be positive because they become the pbuffer size. The constructor blocks until
     * EGL init has run on the new thread, and throws IllegalStateException if it failed.
     */
    private RenderThread(int width, int height) {
        final boolean invalidSize = width <= 0 || height <= 0;
        if (invalidSize) {
            throw new IllegalArgumentException("width or height must larger than 0, but now is " + width + "x" + height);
        }

        handlerThread = new HandlerThread("RenderThread-" + threadCounter.getAndIncrement());
        handlerThread.start();
        LogUtil.i("RenderThread", "");

        handler = new Handler(handlerThread.getLooper());

        // Only stores the size; the context is created on the handler thread, because
        // eglMakeCurrent binds it to whichever thread calls it.
        eglCore = new EglCore(width, height);

        // An exception from initEgl, such as from chooseConfig, is stored in the result rather
        // than thrown here.
        TaskResult<Void> initResult = runBlocking(Void.class, () -> {
            initEgl();
        });
        if (initResult.hasError()) {
            // Stops the looper thread before throwing, so a failed constructor leaves no thread
            // behind.
            HandlerThreadCompactKt.quitSafelyCompact(handlerThread);
            throw new IllegalStateException("EGL init failed", initResult.error);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Posted at the front, so it runs before tasks already queued. Exceptions are stored in the
     * result, not thrown. Calling this from the render thread itself would wait forever on its own
     * looper. An interrupt returns early, possibly before the task has run, with the
     * InterruptedException as the result's error and the thread's interrupt flag set again.
     */
    public <T> TaskResult<T> runBlocking(Class<T> type, Runnable runnable) {
        // The type argument only fixes T; runTask stores an error but never a value.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        TaskResult<T> result = new TaskResult();
        handler.postAtFrontOfQueue(() -> runTask(runnable, result, countDownLatch));

        try {
            countDownLatch.await();
        } catch (InterruptedException ex) {
            result.setError(ex);
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /**
     * Stores an Exception from the task on the result, then counts down so the waiting caller
     * resumes.
     */
    private static void runTask(Runnable runnable, TaskResult result, CountDownLatch countDownLatch) {
        try {
            runnable.run();
        } catch (Exception ex) {
            result.setError(ex);
        }
        countDownLatch.countDown();
    }

    public void release() {
        // Posted at the front so EGL teardown runs before tasks still queued; release itself does
        // not wait for it.
        handler.postAtFrontOfQueue(() -> releaseEgl());
        HandlerThreadCompactKt.quitSafelyCompact(handlerThread);
    }

    private void initEgl() {
        eglCore.init();
    }

    private void releaseEgl() {
        eglCore.release();
    }

    public static class TaskResult<Type> {
        private Type value;

        private Exception error;

        public void setValue(Type value) {
            this.value = value;
        }

        public void setError(@org.jetbrains.annotations.NotNull Exception error) {
            this.error = error;
        }

        public boolean hasError() {
            return this.error != null;
        }

        public void rethrowError() throws Exception {
            throw this.error;
        }
    }

    private static class EglCore {
        private EGLDisplay display;
        private EGLConfig[] configs;
        private EGLConfig config;
        private EGLContext context;
        private EGLSurface surface;

        // dynamic config
        private final int width;
        private final int height;

        private EGL10 egl;

        /**
         * Makes a repeat init or release return at once; release resets it, so init can run again.
         */
        private boolean initialized = false;

        public EglCore(
                int width,
                int height) {
            this.width = width;
            this.height = height;
        }

        public synchronized void init() {
            if (initialized) {
                return;
            }

            int[] version = new int[2];

            // Pbuffer size, which is why the constructor rejects non-positive sizes.
            int[] attribList = new int[]{
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE
            };

            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, version);
            config = chooseConfig();
            int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
            int[] contextAttributes = new int[]{
                    EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE

            };
            // An ES 2 context that shares objects with no other context.
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
            surface = egl.eglCreatePbufferSurface(display, config, attribList);
            // Binds the context to the calling thread, which is the render thread when called
            // through initEgl.
            egl.eglMakeCurrent(display, surface, surface, context);
            initialized = true;
        }

        public synchronized void release() {
            if (!initialized) {
                return;
            }

            // Unbinds the context from this thread before destroying the surface and context, then
            // terminates the display.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);

            egl = null;
            display = null;
            configs = null;
            config = null;
            context = null;
            surface = null;
            initialized = false;
        }

        private EGLConfig chooseConfig() {
            //noinspection UnnecessaryLocalVariable
            int EGL_RENDERABLE_TYPE = 0x3040;
            int EGL_OPENGL_ES2_BIT = 0x04;
            int[] attribList = new int[]{
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            int[] num_config = new int[1];
            // First call passes no array and only counts matches; the second fills an array of
            // that size, and the first match is used.
            if (!egl.eglChooseConfig(display, attribList, null, 0, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, attribList, configs, numConfigs, num_config)) {
                throw new IllegalArgumentException("No config chosen");
            }

            return configs[0];
        }
    }
}
