/*
 * Keeps a three-float uniform value, zero until set, and sends its x, y and z to GL each time the
 * base class applies it.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.geometry.Vec3;

/** A vec3 uniform. */
public class UniformVec3 extends Uniform {
    private Vec3 value = Vec3.ZERO;

    public UniformVec3(String name) {
        super(name);
    }

    public Vec3 getValue() {
        return value;
    }

    public void setValue(Vec3 value) {
        this.value = value;
    }

    @Override
    protected void upload(int location) {
        // This runs only through apply, after isValid has accepted the bound location.
        GLES20.glUniform3f(location, value.x, value.y, value.z);
    }
}
