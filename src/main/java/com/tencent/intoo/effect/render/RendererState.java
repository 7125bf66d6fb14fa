package com.tencent.intoo.effect.render;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 2,
        d1 = {"\u0000\n\n\u0000\n\u0002\u0010\b\n\u0002\b\u0003\"\u000e\u0010\u0000\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000¨\u0006\u0004"},
        d2 = {"RENDERER_STATE_INIT", "", "RENDERER_STATE_RELEASED", "RENDERER_STATE_UNINIT", "lib_core_release"}
)
public final class RendererState {
    public static final int RENDERER_STATE_INIT = 0;
    public static final int RENDERER_STATE_RELEASED = 1;
    public static final int RENDERER_STATE_UNINIT = 2;
}
