/*
 * Reads a 2D texture's pixels into a byte array by attaching it to a temporary framebuffer and
 * calling glReadPixels, so the GL context holding the texture must be current on the calling
 * thread. One shared instance serves all callers.
 */
package com.lordaren.lib_image.wesing.gpuimage.util;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a texture's RGBA pixels back from the GPU.
 */
public class PixelReader {
    private static final PixelReader INSTANCE = new PixelReader();

    public static PixelReader getInstance() {
        return INSTANCE;
    }

    public byte[] readPixels(int textureId, int width, int height) {
        int[] frameBuffer = new int[1];
        glGenFramebuffers(1, frameBuffer, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
        // Four bytes per pixel in RGBA order; a 2x2 texture gives 16 bytes, with rows in the
        // bottom-up order glReadPixels returns.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        // The framebuffer made here is deleted on each call; the texture itself stays with the
        // caller.
        glDeleteFramebuffers(1, frameBuffer, 0);
        byte[] out = new byte[width * height * 4];
        pixels.position(0);
        pixels.get(out);
        return out;
    }
}
