/*
 * Copies one input texture unchanged through a pass-through shader. The target is the currently
 * bound framebuffer, or the default one when render-to-screen is on. A texture must be set before
 * render draws anything, and release disables the filter's program.
 */
package com.tencent.intoo.effect.filter;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.component.globjects.core.TextureSampler;

/**
 * Draws the frame's final texture, to the screen or to the bound framebuffer.
 */
public class EffectPipeline {
    /**
     * The sampler name here must match the getUniformSampler lookup below.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";

    private final PassThroughFilter filter = new PassThroughFilter(FRAGMENT_SHADER);
    /**
     * Field initializers run in order, so this line must stay after the filter field it reads.
     */
    private final TextureSampler inputSampler = filter.program.getUniformSampler("inputImageTexture");

    private Texture inputTexture;
    private boolean renderToScreen;

    public void setInputTexture(Texture texture) {
        this.inputTexture = texture;
    }

    public void setRenderToScreen(boolean renderToScreen) {
        this.renderToScreen = renderToScreen;
    }

    /** Nothing is drawn before an input texture is set. */
    public void render() {
        if (inputTexture == null) {
            return;
        }
        if (renderToScreen) {
            // Binding 0 selects the default framebuffer. Without this call, whatever framebuffer
            // the caller bound stays the target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // The texture is set again on every render, so a new input texture is used on the next
        // draw.
        inputSampler.setTexture(inputTexture);
        filter.draw();
    }

    public void release() {
        filter.disable();
    }
}
