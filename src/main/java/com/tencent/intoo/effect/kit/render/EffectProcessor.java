package com.tencent.intoo.effect.kit.render;

/**
 * One step of the per-frame chain that MagicEffectManager runs on the GL thread.
 */
public interface EffectProcessor<T extends RenderTarget> {
    void glInit();

    void glProcess(T state);

    void glRelease();
}
