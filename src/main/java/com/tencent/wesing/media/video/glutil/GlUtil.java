/*
 * Shared GL helpers: an identity matrix filled once at class load, error logging, and float
 * buffers that GL can read.
 */
package com.tencent.wesing.media.video.glutil;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.tencent.component.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers for the encoder's texture drawing.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";
    private static final int SIZEOF_FLOAT = 4;

    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Reads one pending error and only logs it; drawing goes on.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogUtil.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // The buffer is direct and in native byte order so GL can read it; 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        // Rewinds so GL reads from the first coordinate.
        buffer.position(0);
        return buffer;
    }
}
