package com.tencent.intoo.effect.auxiliary;

/**
 * The full-screen quad drawn as a triangle strip, and the texture coordinates of its four
 * vertices.
 */
public final class TextureCoordinates {
    public static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    private TextureCoordinates() {
    }

    public static final class DefaultCoordinates {
        public static final float[] COORDINATES = {
                0f, 0f,
                1f, 0f,
                0f, 1f,
                1f, 1f,
        };
    }

    /** Upside down: for textures whose first row is the top of the picture. */
    public static final class FlippedCoordinates {
        public static final float[] COORDINATES = {
                0f, 1f,
                1f, 1f,
                0f, 0f,
                1f, 0f,
        };
    }
}
