/*
 * Holds one float that Uniform.apply uploads with glUniform1f each time its program is used, when
 * its location is valid.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

/** A float uniform. */
public class UniformFloat extends Uniform {
    /**
     * Uploaded as 0 until set.
     */
    private float value;

    public UniformFloat(String name) {
        super(name);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void upload(int location) {
        GLES20.glUniform1f(location, value);
    }
}
