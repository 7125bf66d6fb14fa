/*
 * Immutable 2D float vector, with helpers that pack vectors into the flat interleaved float arrays
 * vertex data uses and unpack them again.
 */
package com.tencent.intoo.component.globjects.core.geometry;

public class Vec2 {

    public static Vec2 ZERO = new Vec2(0, 0);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Vec2) {
            Vec2 vec2 = (Vec2) obj;
            // Compares floats exactly, so 0.0 equals -0.0 and a NaN component never matches. Any
            // non-Vec2 argument falls back to identity and gives false.
            return vec2.x == x && vec2.y == y;
        }
        return super.equals(obj);
    }

    /**
     * Interleaves components, so (1,2),(3,4) gives [1,2,3,4]. No arguments gives an empty array.
     */
    public static float[] toFloatArray(Vec2... coord) {
        float[] finalCoord = new float[coord.length * 2];
        for (int i = 0; i < coord.length; i++) {
            finalCoord[i * 2] = (coord[i].x);
            finalCoord[i * 2 + 1] = (coord[i].y);
        }

        return finalCoord;
    }

    /**
     * Reads only the first two entries of each inner array; a shorter one throws. With padding,
     * two inputs give three vectors, the last being ZERO.
     */
    public static Vec2[] fromArrays(float[][] coords, boolean padding) {
        Vec2[] result = new Vec2[padding ? coords.length + 1 : coords.length];

        for (int i = 0; i < coords.length; i++) {
            float[] coord = coords[i];
            result[i] = new Vec2(coord[0], coord[1]);
        }
        if (padding) {
            result[coords.length] = Vec2.ZERO;
        }
        return result;
    }
}
