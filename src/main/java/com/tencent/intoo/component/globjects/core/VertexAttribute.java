package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A vertex attribute of a program fed with two floats per vertex. The data is set once and
 * enabled each time its program is used.
 */
public class VertexAttribute {
    private static final int COMPONENTS = 2;

    private final int location;
    private FloatBuffer vertices;

    VertexAttribute(int location) {
        this.location = location;
    }

    public void setVertices(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        vertices = buffer;
    }

    /** Enables the attribute with its data; a missing attribute (location -1) or no data is skipped. */
    void enable() {
        if (location < 0 || vertices == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, COMPONENTS, GLES20.GL_FLOAT, false, 0, vertices);
    }

    public void disable() {
        if (location >= 0) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    public boolean isValid() {
        return location >= 0;
    }
}
