/*
 * Compiles and links shader programs and creates or refills 2D textures from bitmaps for the
 * filters. createProgram compiles both shaders through loadShader, links them, and deletes the
 * shader objects whether or not linking succeeded; each failure path returns 0, with compile and
 * link failures logged. Both texture helpers share setTextureParameters, so every texture made
 * here uses linear filtering and clamp-to-edge wrapping, and each helper leaves its target unbound
 * afterward.
 */
package com.lordaren.lib_image.wesing.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * GL helpers of the filters: programs and bitmap textures. Call on a thread with a current GL
 * context.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * @return the linked program, or 0 when a shader does not compile or the program does not link
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // The fragment shader is not attempted once the vertex shader fails, and nothing needs
        // freeing because loadShader has already deleted it.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader compiled but has no program to join, so it is freed before giving
            // up.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure; the shaders are then still deleted below and 0 is
        // returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Deleting after attaching only marks the shaders; GL frees them with the program, so a
        // linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means the compile failed; the info log is read before deleting because it
        // belongs to the shader object.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads the bitmap into an existing 2D texture.
     */
    public static void updateTexture(int textureId, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Set before upload: the default minifying filter uses mipmaps, which these textures lack,
        // so without GL_LINEAR here the texture would be incomplete and sample as black.
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        // texImage2D allocates storage at the bitmap's size and format, so the new bitmap may
        // differ in size from the texture's previous content.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * @return a new texture of the given target holding the bitmap
     */
    public static int createTextureFromBitmap(int target, Bitmap bitmap) {
        int[] textures = new int[1];
        // The new texture id belongs to the caller, who must delete it on the same context.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        setTextureParameters(target);
        GLUtils.texImage2D(target, 0, bitmap, 0);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
