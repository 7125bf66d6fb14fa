/*
 * Keeps a two-float uniform value, zero until set, and sends its x and y to GL each time the base
 * class applies it.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.geometry.Vec2;

/** A vec2 uniform. */
public class UniformVec2 extends Uniform {
    private Vec2 value = Vec2.ZERO;

    public UniformVec2(String name) {
        super(name);
    }

    public Vec2 getValue() {
        return value;
    }

    public void setValue(Vec2 value) {
        this.value = value;
    }

    @Override
    protected void upload(int location) {
        // This runs only through apply, after isValid has accepted the bound location.
        GLES20.glUniform2f(location, value.x, value.y);
    }
}
