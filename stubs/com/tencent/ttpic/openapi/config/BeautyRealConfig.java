/*
 * Stand-in for the camera-effects SDK's beauty settings: the kinds of beauty adjustment the app
 * sets levels for.
 */
package com.tencent.ttpic.openapi.config;

public class BeautyRealConfig {

    public enum TYPE {
        COLOR_TONE,
        EYE_LIGHTEN,
        TOOTH_WHITEN,
        REMOVE_POUNCH,
        REMOVE_WRINKLES,
        REMOVE_WRINKLES2
    }
}
