/*
 * Turns a raw OpenGL code into readable text for logging. A fixed table maps known GL error codes
 * to their names, along with framebuffer status codes and two binding enums. describe looks up
 * that name and adds the code in hex and decimal.
 */
package com.tencent.intoo.component.globjects.core.utils;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.util.Map;
import java.util.TreeMap;

public final class GlError {

    /**
     * A TreeMap keeps the names sorted by numeric code. It is filled once in the static block and
     * only read afterwards.
     */
    private static final Map<Integer, String> ERROR_NAMES = new TreeMap<>();

    static {
        ERROR_NAMES.put(GLES20.GL_INVALID_ENUM, "GL_INVALID_ENUM");
        ERROR_NAMES.put(GLES20.GL_INVALID_VALUE, "GL_INVALID_VALUE");
        ERROR_NAMES.put(GLES20.GL_INVALID_OPERATION, "GL_INVALID_OPERATION");
        ERROR_NAMES.put(GLES20.GL_OUT_OF_MEMORY, "GL_OUT_OF_MEMORY");
        ERROR_NAMES.put(GLES30.GL_INVALID_FRAMEBUFFER_OPERATION, "GL_INVALID_FRAMEBUFFER_OPERATION");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_COMPLETE, "GL_FRAMEBUFFER_COMPLETE");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT, "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT, "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS, "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_UNSUPPORTED, "GL_FRAMEBUFFER_UNSUPPORTED");
        ERROR_NAMES.put(GLES20.GL_FRAMEBUFFER_BINDING, "GL_FRAMEBUFFER_BINDING");
        ERROR_NAMES.put(GLES20.GL_RENDERBUFFER_BINDING, "GL_RENDERBUFFER_BINDING");
        // GL_NO_ERROR is listed too, so a clean glGetError result also describes cleanly.
        ERROR_NAMES.put(GLES20.GL_NO_ERROR, "GL_NO_ERROR");
    }

    /**
     * describe(0x0500) gives "GL_INVALID_ENUM(0x500:1280)". An unlisted code still gets a string,
     * with the fixed placeholder name in front of its hex and decimal forms.
     */
    public static String describe(int glError) {
        String errorName = ERROR_NAMES.get(glError);
        return String.format("%s(0x%s:%s)",
                errorName == null ? "UNDEFINE_GL_ERROR_CODE" : errorName,
                Integer.toHexString(glError),
                glError);
    }
}
