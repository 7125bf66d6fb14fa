/*
 * Immutable 3D int vector; the two-argument constructor sets z to 1, and equality needs all three
 * components to match.
 */
package com.tencent.intoo.component.globjects.core.geometry;

public class Vec3i {

    public static Vec3i ZERO = new Vec3i(0, 0, 0);

    public final int x;
    public final int y;
    public final int z;

    public Vec3i(int x, int y) {
        this(x, y, 1);
    }

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Vec3i) {
            Vec3i vec3 = (Vec3i) obj;
            return vec3.x == x & vec3.y == y & vec3.z == z;
        }
        // A non-Vec3i argument falls back to identity, which gives false because it cannot be this
        // object.
        return super.equals(obj);
    }
}
