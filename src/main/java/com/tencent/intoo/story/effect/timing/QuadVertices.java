package com.tencent.intoo.story.effect.timing;

/**
 * The full-screen quad as a triangle strip (bottom-left, bottom-right, top-left, top-right) and
 * the texture coordinates of its corners.
 */
public final class QuadVertices {
    public static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private QuadVertices() {
    }

    public static final class Normal {
        public static final float[] COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    }

    /** Upside down, for pictures stored top row first. */
    public static final class Flipped {
        public static final float[] COORDINATES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    }

    /**
     * The corners' coordinates turned by the rotation in degrees (a multiple of 90, clockwise) and
     * then mirrored: flipX swaps left and right, flipY top and bottom.
     */
    public static float[] getTextureCoordinates(int rotation, boolean flipX, boolean flipY) {
        float[] result = Normal.COORDINATES.clone();
        int turns = ((rotation / 90) % 4 + 4) % 4;
        for (int t = 0; t < turns; t++) {
            for (int i = 0; i < result.length; i += 2) {
                float x = result[i];
                result[i] = result[i + 1];
                result[i + 1] = 1f - x;
            }
        }
        for (int i = 0; i < result.length; i += 2) {
            if (flipX) {
                result[i] = 1f - result[i];
            }
            if (flipY) {
                result[i + 1] = 1f - result[i + 1];
            }
        }
        return result;
    }
}
