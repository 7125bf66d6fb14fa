/*
 * Runs a chain of effect processors that produces one texture per frame on the GL thread. A
 * subclass supplies createRenderState and the before and after hooks, and renderFrame passes a
 * fresh state through the hooks and processors, keeps it as the current state and returns its
 * texture. glInit and glRelease are forwarded to every processor in list order. An
 * EGLContextManager, set once, lets subclasses post work to the GL thread. The manager's own
 * glProcess always throws.
 */
package com.tencent.intoo.effect.kit;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.effect.kit.render.EffectProcessor;
import com.tencent.intoo.effect.kit.render.RenderTarget;

import java.util.ArrayList;
import java.util.Objects;

public abstract class MagicEffectManager<RenderState extends RenderTarget> implements EffectProcessor<RenderState> {
    private static final String TAG = "MagicEffectManager";

    private EGLContextManager eglManager;

    private boolean enabled = false;

    /**
     * addProcessor keeps nulls and duplicates out of this list, so each processor gets each GL
     * call once.
     */
    private ArrayList<EffectProcessor<RenderState>> processors = new ArrayList<>();

    /**
     * Null until the first renderFrame completes.
     */
    private RenderTarget currentState;

    @SuppressWarnings("unchecked")
    public MagicEffectManager(EffectProcessor... processors) {
        // With no processors the list stays empty, and each frame runs only the two hooks.
        if (processors == null || processors.length == 0) {
            return;
        }

        for (EffectProcessor processor : processors) {
            addProcessor(processor);
        }
    }

    @Override
    public void glInit() {
        LogUtil.i(TAG, "glInit >>> processor count: " + processors.size());
        for (EffectProcessor processor : processors) {
            processor.glInit();
        }
    }

    @Override
    public void glRelease() {
        LogUtil.i(TAG, "glRelease >>> processor count: " + processors.size());
        for (EffectProcessor<RenderState> processor : processors) {
            processor.glRelease();
        }

    }

    /**
     * process per frame
     */
    public final Texture renderFrame() {
        // A new state is made each frame. The order is glBeforeProcess, then the processors in
        // insertion order, then glAfterProcess.
        RenderState renderTarget = createRenderState();

        glBeforeProcess(renderTarget);

        for (int i = 0; i < processors.size(); i++) {
            processors.get(i).glProcess(renderTarget);
        }

        glAfterProcess(renderTarget);

        // Stored only after glAfterProcess, so getCurrentState returns a fully processed state.
        currentState = renderTarget;

        return currentState.getTexture();
    }

    /**
     * called by {@link EffectEngine} to set a EGLContextManager
     *
     * @param eglManager egl manager
     */
    public void setEGLContextManager(@NonNull EGLContextManager eglManager) {
        // Set-once rule: a second call throws, so each manager belongs to one EffectEngine and its
        // view.
        if (this.eglManager != null) {
            throw new IllegalStateException("already set EGLContextManager!");
        }

        this.eglManager = Objects.requireNonNull(eglManager);
    }

    /**
     * The runnable runs on the GL thread before the next frame that is allowed to draw, ahead of
     * that frame's processing.
     */
    protected void postToGlThread(Runnable runnable) {
        if (eglManager == null) {
            throw new IllegalStateException("you need to setEffectManager first");
        }

        eglManager.enqueue(runnable);
    }

    public abstract void glBeforeProcess(RenderState renderState);

    public abstract void glAfterProcess(RenderState renderState);

    @Deprecated
    @Override
    public final void glProcess(RenderTarget renderState) {
        throw new RuntimeException("glProcess(ProcessState state) is not support, please use glProcess(int sourceTex, int sourceWidth, int sourceHeight) instead");
    }

    @SuppressWarnings("unchecked")
    protected void addProcessor(EffectProcessor filterProcessor) {
        if (filterProcessor == null) {
            LogUtil.w(TAG, "add processor but processor is null");
        } else if (processors.contains(filterProcessor)) {
            LogUtil.w(TAG, "add processor but already in list");
        } else {
            processors.add(filterProcessor);
        }
    }

    protected abstract RenderState createRenderState();

    public void queueRelease() {
        // Queues the release callback to run on the GL thread before the next drawn frame.
        eglManager.queueRelease();
    }

    public RenderTarget getCurrentState() {
        return currentState;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
