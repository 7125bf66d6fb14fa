/*
 * Copies the frame held in an external (OES) texture into the filter's own 2D framebuffer texture.
 * The vertex shader multiplies each quad texture coordinate by textureMatrix before passing it on,
 * and the fragment shader samples through samplerExternalOES, the sampler type that reads such a
 * texture. Callers copy the SurfaceTexture's matrix into textureMatrix before each draw; until
 * then the identity set in the constructor leaves coordinates unchanged.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniformMatrix4fv;

import android.opengl.GLES11Ext;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Draws a SurfaceTexture's external (OES) texture into a 2D texture, applying the
 * SurfaceTexture's transform matrix (set it into {@link #textureMatrix} after updateTexImage).
 */
public class SurfaceTextureFilter extends FrameBufferFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoord;\n" +
            "uniform mat4 textureMatrix;\n" +
            "varying vec2 textureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoord = (textureMatrix * inputTextureCoord).xy;\n" +
            "}";

    /**
     * The extension line has to come first; without it samplerExternalOES is not a known type and
     * the shader fails to compile.
     */
    private static final String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoord;\n" +
            "uniform samplerExternalOES inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoord);\n" +
            "}";

    /**
     * Public and final so callers write into this same array in place; bindTexture uploads its
     * current contents on every draw, in the column-major order that android.opengl.Matrix
     * produces and glUniformMatrix4fv with transpose false expects.
     */
    public final float[] textureMatrix = new float[16];

    public SurfaceTextureFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    @Override
    protected void bindTexture(int program, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Bound under GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D, since the external
        // sampler only reads a texture bound to that target.
        bindTextureUnit(program, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, cubeBuffer, textureBuffer);
        // Looked up by name on each draw; a location of -1 would make GL ignore the upload.
        glUniformMatrix4fv(glGetUniformLocation(program, "textureMatrix"), 1, false, textureMatrix, 0);
    }
}
