/*
 * Holds an int array that is uploaded whole with glUniform1iv, its count taken from the array's
 * length.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

/** An int array uniform. */
public class UniformIntArray extends Uniform {
    private int[] values = new int[0];

    public UniformIntArray(String name) {
        super(name);
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    @Override
    protected void upload(int location) {
        // An empty array, the default, uploads nothing.
        if (values.length > 0) {
            GLES20.glUniform1iv(location, values.length, values, 0);
        }
    }
}
