/*
 * Holds one int that Uniform.apply uploads with glUniform1i each time its program is used, when
 * its location is valid.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

/** An int uniform. */
public class UniformInt extends Uniform {
    /**
     * Uploaded as 0 until set.
     */
    private int value;

    public UniformInt(String name) {
        super(name);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void upload(int location) {
        GLES20.glUniform1i(location, value);
    }
}
