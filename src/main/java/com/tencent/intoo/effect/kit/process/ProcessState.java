package com.tencent.intoo.effect.kit.process;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.effect.kit.render.RenderTarget;

/**
 * The state of one frame: the texture it holds and its size, the output size it was made for,
 * the position in the timeline (depth, ms), the length of the timeline (format, ms) and the time
 * since the previous frame (ms).
 */
public class ProcessState extends RenderTarget {
    private final int width;
    private final int height;
    private final int depth;
    private final int format;
    private final int deltaTime;

    public ProcessState(Texture texture, int width, int height, int depth, int format, int deltaTime) {
        super(texture, width, height);
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.format = format;
        this.deltaTime = deltaTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public int getFormat() {
        return format;
    }

    public int getDeltaTime() {
        return deltaTime;
    }

    public int getCurrentWidth() {
        return getViewWidth();
    }

    public int getCurrentHeight() {
        return getViewHeight();
    }

    public Texture getOutputTexture() {
        return getCurrentTexture();
    }

    public void setOutputTexture(Texture texture) {
        setCurrentTexture(texture);
    }

    public void setOutputSize(int width, int height) {
        setViewSize(width, height);
    }
}
