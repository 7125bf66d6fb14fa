/*
 * Keeps an array of two-float uniform values, empty until set, and uploads every element in one GL
 * call when the base class applies it.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;
import com.tencent.intoo.component.globjects.core.geometry.Vec2;

/** A vec2 array uniform. */
public class UniformVec2Array extends Uniform {
    private Vec2[] value = new Vec2[0];

    public UniformVec2Array(String name) {
        super(name);
    }

    public Vec2[] getValue() {
        return value;
    }

    public void setValue(Vec2[] value) {
        this.value = value;
    }

    public void setValues(Vec2[] values) {
        setValue(values);
    }

    @Override
    protected void upload(int location) {
        // An empty array uploads nothing, so glUniform2fv is never called with a count of zero.
        if (value.length > 0) {
            GLES20.glUniform2fv(location, value.length, Vec2.toFloatArray(value), 0);
        }
    }
}
