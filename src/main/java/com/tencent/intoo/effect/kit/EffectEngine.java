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
 * once after each GL init, which runs again on each new EGL context.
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
     * timeout or interrupt it goes on anyway, and queueRelease queues the release on the task
     * queue as well; a release that has already run queues none, so none is left to undo the init
     * of a view attached again.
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
                if (!released.get()) {
                    eglManager.queueRelease();
                }
                LogUtil.i(TAG, "release effect engine <<< end");
            }
        }
    }

    private void notifyGlInit() {
        LogUtil.i(TAG, "notifyGlInit >>> isInit=" + initialized.get());
        // Later onSurfaceCreated calls come with a new EGL context, so the processors and the
        // pipeline are inited again, also after a release when the view is attached again.
        initialized.set(true);
        released.set(false);
        manager.glInit();
        view.initPipeline();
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
        // Runs once per init, though release may queue it both through queueEvent and through the
        // task queue.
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
