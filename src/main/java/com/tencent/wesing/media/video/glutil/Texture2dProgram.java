/*
 * Wraps one shader program that draws a 2D texture. The constructor compiles it and looks up its
 * attribute and uniform locations once. draw binds the texture to unit 0, loads both matrices,
 * points the attributes at the caller's buffers and draws a triangle strip, then undoes that
 * binding state. Every call needs the GL context that built the program to be current.
 */
package com.tencent.wesing.media.video.glutil;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture onto the current surface.
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D
    }

    /**
     * Positions are transformed by uMVPMatrix and texture coordinates by uTexMatrix, keeping only
     * x and y for the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * sTexture is never set, so it keeps the default unit 0, which is why draw activates
     * GL_TEXTURE0.
     */
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private int programHandle;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    public Texture2dProgram(ProgramType programType) {
        // Compiled with the image library's GlUtil, not the one in this package.
        programHandle = com.lordaren.lib_image.wesing.util.GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        maPositionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(programHandle);
        programHandle = -1;
    }

    /**
     * Creates an empty texture with linear filtering and edge clamping and leaves it bound to
     * GL_TEXTURE_2D; no pixel data is uploaded.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("createTextureObject");
        return textures[0];
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                     int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                     int textureId, int texStride) {
        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        // Texture coordinates are always read as 2 floats each, whatever coordsPerVertex is.
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        // Disabling the attributes and unbinding the texture and program leaves later GL users
        // starting from a neutral state.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
