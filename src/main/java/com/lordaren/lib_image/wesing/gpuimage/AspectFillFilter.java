/*
 * Crops a texture so it covers an output of a different aspect ratio without stretching.
 * setAspectFillSize computes a symmetric crop in texture coordinates, writes it into the inherited
 * textureBuffer, then sets the output size. A repeated call with the same four sizes does nothing.
 * Drawing only clears, leaving the viewport as it was set before.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.glClear;

public class AspectFillFilter extends FrameBufferFilter {

    private int textureWidth;
    private int textureHeight;

    public void setAspectFillSize(final int textureWidth, final int textureHeight, final int outputWidth, final int outputHeight) {
        if (this.textureWidth == textureWidth && this.textureHeight == textureHeight &&
                this.outputWidth == outputWidth && this.outputHeight == outputHeight) {
            return;
        }
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;

        float xScale = outputWidth * 1.0f / textureWidth;
        float yScale =  outputHeight * 1.0f / textureHeight;
        // The larger scale is the one that makes the scaled texture cover both output dimensions.
        float maxRatio = Math.max(yScale, xScale);

        // Crop the texture symmetrically so it fills the output while keeping its aspect ratio
        float scaleXRatio = (1 - (outputWidth / (textureWidth * maxRatio))) / 2.0f;
        // Example: a 1000x500 texture into 500x500 gives scales 0.5 and 1, so maxRatio is 1.
        // scaleXRatio is (1 − 500/1000)/2 = 0.25 and scaleYRatio is 0, so only the middle half is
        // sampled horizontally.
        float scaleYRatio = (1 - (outputHeight / (textureHeight * maxRatio))) / 2.0f;

        float[] textureCoordinates = {
                1.0f - scaleXRatio, 0.0f + scaleYRatio,
                0.0f + scaleXRatio, 0.0f + scaleYRatio,
                1.0f - scaleXRatio, 1.0f - scaleYRatio,
                0.0f + scaleXRatio, 1.0f - scaleYRatio
        };
        textureBuffer.put(textureCoordinates);
        textureBuffer.position(0);

        super.setOutputSize(outputWidth, outputHeight);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    @Override
    protected void setViewportAndClear() {
        glClear(GL_COLOR_BUFFER_BIT);
    }
}
