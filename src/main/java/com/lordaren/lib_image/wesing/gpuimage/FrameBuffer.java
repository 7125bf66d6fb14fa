/*
 * The constructor creates a texture and a framebuffer, attaches the texture as colour attachment 0
 * and leaves both unbound. activate, unbind and release then work on those two ids. The texture
 * starts with no pixel data and is sampled with linear filtering and edge clamping.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.*;

/**
 * An offscreen framebuffer with one RGBA texture of the given size as its colour attachment.
 * Create and use it on the GL thread.
 */
public class FrameBuffer {
    private final int width;
    private final int height;
    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];

    public FrameBuffer(int width, int height, int textureUnit) {
        this.width = width;
        this.height = height;
        // The texture is created on textureUnit, and that unit remains the active one after the
        // constructor returns.
        glActiveTexture(textureUnit);
        glGenTextures(1, texture, 0);
        glBindTexture(GL_TEXTURE_2D, texture[0]);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glGenFramebuffers(1, framebuffer, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture[0], 0);
        // Ends with texture 0 and framebuffer 0 bound, not whatever was bound before the call.
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * Binds the framebuffer and sets the viewport to its size.
     */
    public void activate() {
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer[0]);
        glViewport(0, 0, width, height);
    }

    public void unbind() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    public int getTexture() {
        return texture[0];
    }

    /**
     * Deletes both GL objects but keeps the ids in the arrays, so the object must not be activated
     * after this.
     */
    public void release() {
        glDeleteFramebuffers(1, framebuffer, 0);
        glDeleteTextures(1, texture, 0);
    }
}
