/*
 * Immutable 4D float vector, with a helper that packs several vectors into one interleaved float
 * array.
 */
package com.tencent.intoo.component.globjects.core.geometry;

public class Vec4 {

    public static Vec4 ZERO = new Vec4(0, 0, 0, 0);

    public final float x;
    public final float y;
    public final float z;
    public final float w;

    public Vec4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Writes four floats per vector in x, y, z, w order, so two vectors give an eight-element
     * array. An empty call gives an empty array.
     */
    public static float[] toFloatArray(Vec4... coord) {
        float[] finalCoord = new float[coord.length * 4];
        for (int i = 0; i < coord.length; i++) {
            finalCoord[i * 4 + 0] = coord[i].x;
            finalCoord[i * 4 + 1] = coord[i].y;
            finalCoord[i * 4 + 2] = coord[i].z;
            finalCoord[i * 4 + 3] = coord[i].w;
        }

        return finalCoord;
    }
}
