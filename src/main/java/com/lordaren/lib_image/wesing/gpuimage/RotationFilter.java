package com.lordaren.lib_image.wesing.gpuimage;

import com.lordaren.lib_image.wesing.gpuimage.util.Rotation;

/**
 * Draws its input rotated (and flipped, if set) into its own framebuffer.
 */
public class RotationFilter extends FrameBufferFilter {

    public void setRotation(Rotation rotation) {
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        updateTextureBuffer();
    }

    public void applyOutputSize(int width, int height) {
        if (outputWidth != width || outputHeight != height) {
            setOutputSize(width, height);
        }
    }
}
