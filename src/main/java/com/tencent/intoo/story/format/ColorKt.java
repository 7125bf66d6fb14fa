package com.tencent.intoo.story.format;

public final class ColorKt {
    public static final float getAlphaChannel(int $this$alphaChannel) {
        return (($this$alphaChannel >> 24) & 255) / 255.0f;
    }

    public static final float getRedChannel(int $this$redChannel) {
        return (($this$redChannel >> 16) & 255) / 255.0f;
    }

    public static final float getGreenChannel(int $this$greenChannel) {
        return (($this$greenChannel >> 8) & 255) / 255.0f;
    }

    public static final float getBlueChannel(int $this$blueChannel) {
        return ($this$blueChannel & 255) / 255.0f;
    }

    private static final int getAlpha(int p) {
        return (p >> 24) & 255;
    }

    private static final int getRed(int p) {
        return (p >> 16) & 255;
    }

    private static final int getGreen(int p) {
        return (p >> 8) & 255;
    }

    private static final int getBlue(int p) {
        return p & 255;
    }
}
