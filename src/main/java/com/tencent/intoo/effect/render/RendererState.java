/*
 * Integer state codes: 0 before init, 1 after init, 2 after release.
 */
package com.tencent.intoo.effect.render;

public final class RendererState {
    public static final int RENDERER_STATE_INIT = 1;
    public static final int RENDERER_STATE_RELEASED = 2;
    public static final int RENDERER_STATE_UNINIT = 0;
}
