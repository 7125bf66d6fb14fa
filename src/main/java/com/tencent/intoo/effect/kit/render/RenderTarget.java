package com.tencent.intoo.effect.kit.render;

import com.tencent.intoo.component.globjects.core.Texture;

/**
 * What one frame is rendered into: the current texture and the size of the picture it holds.
 * Each processor reads the current texture and may replace it with its output.
 */
public abstract class RenderTarget {
    private Texture currentTexture;
    private int viewWidth;
    private int viewHeight;

    protected RenderTarget(Texture texture, int viewWidth, int viewHeight) {
        this.currentTexture = texture;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /** The texture the frame ends with, the one drawn to the view. */
    public Texture getTexture() {
        return currentTexture;
    }

    public Texture getCurrentTexture() {
        return currentTexture;
    }

    public void setCurrentTexture(Texture texture) {
        this.currentTexture = texture;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
