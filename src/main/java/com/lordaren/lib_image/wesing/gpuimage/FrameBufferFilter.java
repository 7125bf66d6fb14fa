/*
 * Gives SingleInputFilter an offscreen target. resetFramebuffer and unbindFramebuffer bind and
 * unbind this class's FrameBuffer, and renderFrame returns that buffer's texture instead of the
 * super result.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.GL_TEXTURE0;

/**
 * A single-input filter that draws into its own framebuffer and returns that framebuffer's
 * texture, the single-input form of OffscreenFilter.
 */
public class FrameBufferFilter extends SingleInputFilter {

    protected FrameBuffer framebuffer;

    public FrameBufferFilter() {
        super();
    }

    public FrameBufferFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    protected int renderFrame(int inputTextureId) {
        // Created lazily at the current output size when no size change has made a buffer yet.
        if (framebuffer == null) {
            framebuffer = new FrameBuffer(outputWidth, outputHeight, GL_TEXTURE0);
        }
        super.renderFrame(inputTextureId);
        return framebuffer.getTexture();
    }

    @Override
    protected void onOutputSizeChanged(int width, int height) {
        // Each size change releases the old buffer and creates one at the new size straight away.
        super.onOutputSizeChanged(width, height);
        if (framebuffer != null) {
            framebuffer.release();
        }
        framebuffer = new FrameBuffer(width, height, GL_TEXTURE0);
    }

    @Override
    protected void resetFramebuffer() {
        framebuffer.activate();
    }

    @Override
    protected void unbindFramebuffer() {
        framebuffer.unbind();
    }

    @Override
    public void release() {
        super.release();
        // The buffer is released and the field nulled inside the task passed to addRunOnDraw. With
        // the field null, a later renderFrame would create a new buffer.
        addRunOnDraw(() -> {
            if (framebuffer != null) {
                framebuffer.release();
                framebuffer = null;
            }
        });
    }
}
