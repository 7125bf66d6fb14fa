package com.tencent.intoo.effect.kit;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.effect.kit.render.RenderTarget;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connects the view, its EGL manager and the effect manager. The flags make GL release run only
 * once, and GL init (again on each new EGL context) only before it.
 */
class EffectEngine {
    private static final String TAG = "EffectEngine";

    private final MagicEffectView view;
    private final MagicEffectManager<?> manager;
    private final EGLContextManager.RendererCallbacks engineCallbacks;
    private final EGLContextManager eglManager;

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean released = new AtomicBoolean(false);

    EffectEngine(@NonNull MagicEffectView view, @NonNull MagicEffectManager manager) {
        this.view = Objects.requireNonNull(view);
        this.manager = Objects.requireNonNull(manager);

        engineCallbacks = new EngineCallbacks();
        eglManager = new EGLContextManager(this.view, engineCallbacks);

        this.manager.setEGLContextManager(eglManager);
    }

    /**
     * Acts only after GL init and before release. queueEvent runs in order on the GL thread, so
     * the latch counts down after onGlRelease has run. The wait is capped at one second, and on
     * timeout or interrupt it goes on anyway. queueRelease queues a second release, which the
     * released flag turns into a no-op.
     */
    synchronized void release() {
        LogUtil.i(TAG, "release effect engine >>> isInit=" + initialized.get()
                + ", isReleased=" + released.get());

        if (initialized.get() && !released.get()) {
            LogUtil.i(TAG, "release effect engine >>> start");

            // run the GL release on the GL thread, then wait for it to be processed
            view.queueEvent(engineCallbacks::onGlRelease);
            CountDownLatch latch = new CountDownLatch(1);
            view.queueEvent(latch::countDown);
            try {
                latch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "release effect engine but interrupted", e);
            } finally {
                eglManager.queueRelease();
                LogUtil.i(TAG, "release effect engine <<< end");
            }
        }
    }

    private void notifyGlInit() {
        LogUtil.i(TAG, "notifyGlInit >>> isInit=" + initialized.get());
        // Later onSurfaceCreated calls come with a new EGL context, so the processors and the
        // pipeline are inited again unless the engine is already released.
        initialized.set(true);
        if (!released.get()) {
            manager.glInit();
            view.initPipeline();
        }
    }

    private void notifyGlSurfaceSizeChanged(int width, int height) {
        LogUtil.i(TAG, "notifyGlSurfaceSizeChanged >>> " + width + " x " + height);
        view.setViewSize(width, height);
    }

    private void notifyGlProcessFrame() {
        // Frames before init or after release are skipped, so renderFrame never runs on released
        // processors.
        if (!initialized.get() || released.get()) {
            LogUtil.i(TAG, "notifyGlProcessFrame >>> skip process frame, " +
                    "isInit=" + initialized.get() + ", isRelease=" + released.get());
            return;
        }

        // process frame
        Texture texture = manager.renderFrame();
        RenderTarget renderTarget = manager.getCurrentState();
        // The state stored by renderFrame just above gives the texture size used for the fit.
        view.drawFrame(texture, renderTarget.getViewWidth(), renderTarget.getViewHeight());
    }

    private void notifyGlRelease() {
        LogUtil.i(TAG, "notifyGlRelease >>> isRelease=" + released.get());
        // Runs once, though release queues it both through queueEvent and through the task queue.
        if (!released.getAndSet(true)) {
            view.releasePipeline();
            manager.glRelease();
        }
    }

    private class EngineCallbacks implements EGLContextManager.RendererCallbacks {
        @Override
        public void onGlInit() {
            notifyGlInit();
        }

        @Override
        public void onGlSurfaceChanged(int width, int height) {
            notifyGlSurfaceSizeChanged(width, height);
        }

        @Override
        public void onGlDrawFrame() {
            notifyGlProcessFrame();
        }

        @Override
        public void onGlRelease() {
            notifyGlRelease();
        }
    }
}
