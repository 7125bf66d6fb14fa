package com.tencent.intoo.effect.render;

public final class RendererState {
    public static final int RENDERER_STATE_INIT = 0;
    public static final int RENDERER_STATE_RELEASED = 1;
    public static final int RENDERER_STATE_UNINIT = 2;
}
