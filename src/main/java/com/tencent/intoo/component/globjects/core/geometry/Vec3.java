/*
 * Immutable 3D float vector; the two-argument constructor sets z to 1, and equality compares all
 * three components exactly.
 */
package com.tencent.intoo.component.globjects.core.geometry;

public class Vec3 {

    public static Vec3 ZERO = new Vec3(0, 0, 0);

    public final float x;
    public final float y;
    public final float z;

    public Vec3(float x, float y) {
        this(x, y, 1);
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Vec3) {
            Vec3 vec3 = (Vec3) obj;
            // The non-short-circuit & still yields true only when all three components match.
            return vec3.x == x & vec3.y == y & vec3.z == z;
        }
        return super.equals(obj);
    }
}
