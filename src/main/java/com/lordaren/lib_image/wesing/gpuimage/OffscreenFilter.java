/*
 * Renders a two-input pass into its own framebuffer and returns that framebuffer's texture instead
 * of the input id. The framebuffer is created lazily at the current output size. It is rebuilt
 * when a queued size change runs, and freed by a task queued at release. All of this happens
 * inside draw.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.GL_TEXTURE0;

public abstract class OffscreenFilter extends TwoInputFilter {

    protected FrameBuffer framebuffer;

    public OffscreenFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    protected int renderFrame(int inputTextureId, int inputTextureId2) {
        if (framebuffer == null) {
            // Covers a draw that happens before any queued size change has run.
            framebuffer = new FrameBuffer(outputWidth, outputHeight, GL_TEXTURE0);
        }
        super.renderFrame(inputTextureId, inputTextureId2);
        return framebuffer.getTexture();
    }

    @Override
    protected void onOutputSizeChanged(int width, int height) {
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
        // This task is queued after the program deletion, so both run at the start of the next
        // draw. That draw then recreates the program, and renderFrame creates a new framebuffer.
        addRunOnDraw(() -> {
            if (framebuffer != null) {
                framebuffer.release();
                framebuffer = null;
            }
        });
    }
}
