/*
 * Supplies the four corners of a full-screen triangle strip and the texture coordinates that pair
 * with them in the same corner order: bottom-left, bottom-right, top-left, top-right.
 * getTextureCoordinates picks the coordinate set for a Rotation and can mirror it, returning a
 * fresh array that callers may change.
 */
package com.lordaren.lib_image.wesing.gpuimage.util;

/**
 * The full-screen quad (triangle strip) and its texture coordinates.
 */
public class GlGeometry {
    /**
     * Clip-space x,y pairs; a strip over these four points draws two triangles that cover the
     * whole viewport.
     */
    public static final float[] CUBE_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Corner i of CUBE_VERTICES samples pair i here; for example the bottom-left vertex reads
     * texture point (1,0), so the image appears turned a quarter.
     */
    private static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * Texture coordinates of the quad for a rotation, then mirrored as asked.
     */
    public static float[] getTextureCoordinates(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                // Cloned so the mirroring below never alters the shared static tables.
                coords = TEXTURE_ROTATED_90.clone();
                break;
            case ROTATION_180:
                coords = TEXTURE_ROTATED_180.clone();
                break;
            case ROTATION_270:
                coords = TEXTURE_ROTATED_270.clone();
                break;
            // NORMAL falls back to the unrotated coordinates.
            default:
                coords = TEXTURE_COORDS.clone();
                break;
        }
        // Mirroring runs per pair after rotation: u becomes 1-u and v becomes 1-v, so with
        // ROTATION_90 and flipHorizontal the first pair (1,0) becomes (0,0).
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
