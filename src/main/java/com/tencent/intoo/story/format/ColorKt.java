package com.tencent.intoo.story.format;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 2, d1 = {"\0\u0012\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\b\u000f\"\u0019\u0010\0\u001a\u00020\u0001*\u00020\u00018\u00c2\u0002X\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0002\u0010\u0003\"\u0018\u0010\u0004\u001a\u00020\u0005*\u00020\u00018@X\u0080\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\u0007\"\u0019\u0010\b\u001a\u00020\u0001*\u00020\u00018\u00c2\u0002X\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\u0003\"\u0018\u0010\n\u001a\u00020\u0005*\u00020\u00018@X\u0080\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000b\u0010\u0007\"\u0019\u0010\f\u001a\u00020\u0001*\u00020\u00018\u00c2\u0002X\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u0003\"\u0018\u0010\u000e\u001a\u00020\u0005*\u00020\u00018@X\u0080\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000f\u0010\u0007\"\u0019\u0010\u0010\u001a\u00020\u0001*\u00020\u00018\u00c2\u0002X\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0011\u0010\u0003\"\u0018\u0010\u0012\u001a\u00020\u0005*\u00020\u00018@X\u0080\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0013\u0010\u0007\u00a8\u0006\u0014"}, d2 = {"alpha", "", "getAlpha", "(I)I", "alphaChannel", "", "getAlphaChannel", "(I)F", "blue", "getBlue", "blueChannel", "getBlueChannel", "green", "getGreen", "greenChannel", "getGreenChannel", "red", "getRed", "redChannel", "getRedChannel", "lib_movie_release"})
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
