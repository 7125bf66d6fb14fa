/*
 * Reads 8-bit channels from an int color packed with alpha in the top byte. The public getters
 * return a channel scaled to 0..1, and the private ones return it as 0..255.
 */
package com.tencent.intoo.story.format;

public final class ColorKt {
    public static final float getAlphaChannel(int color) {
        // The mask drops sign bits from the arithmetic shift, so alpha 0xFF gives 255 / 255 = 1.0
        // rather than a negative value.
        return ((color >> 24) & 255) / 255.0f;
    }

    public static final float getRedChannel(int color) {
        return ((color >> 16) & 255) / 255.0f;
    }

    public static final float getGreenChannel(int color) {
        return ((color >> 8) & 255) / 255.0f;
    }

    public static final float getBlueChannel(int color) {
        return (color & 255) / 255.0f;
    }

    private static final int getAlpha(int color) {
        return (color >> 24) & 255;
    }

    private static final int getRed(int color) {
        return (color >> 16) & 255;
    }

    private static final int getGreen(int color) {
        return (color >> 8) & 255;
    }

    private static final int getBlue(int color) {
        return color & 255;
    }
}
