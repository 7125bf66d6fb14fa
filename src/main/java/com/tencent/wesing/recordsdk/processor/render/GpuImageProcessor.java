/*
 * When enabled, this effect stage redraws the current texture through an AspectFillFilter to the
 * size given to setSize. It then replaces the state's texture and view size with the filter's
 * output, so later stages see the new frame and dimensions. When disabled, the state passes
 * through unchanged.
 */
package com.tencent.wesing.recordsdk.processor.render;

import com.tencent.intoo.effect.kit.render.EffectProcessor;
import com.tencent.intoo.effect.kit.process.ProcessState;
import com.lordaren.lib_image.wesing.gpuimage.AspectFillFilter;

public class GpuImageProcessor implements EffectProcessor<ProcessState> {
    private AspectFillFilter renderer;

    /**
     * Both stay 0 until setSize is called; they are the target size of the aspect fill.
     */
    private int width;
    private int height;
    private boolean enabled;

    public GpuImageProcessor() {
        this.renderer = new AspectFillFilter();
    }

    @Override
    public void glInit() {

    }

    /**
     * The filter is created in the constructor, not in glInit, and is freed only here.
     */
    @Override
    public void glRelease() {
        renderer.release();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 设置输出大小
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 设置是否生效
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void checkOutputSize() {
        if (renderer.getOutputWidth() <= 0 || renderer.getOutputHeight() <= 0) {
            throw new IllegalArgumentException(
                    "invalid output size: " + renderer.getOutputWidth() + "x" + renderer.getOutputHeight());
        }
    }

    @Override
    public void glProcess(ProcessState param) {
        if (enabled) {
            // 设置输入输出尺寸
            renderer.setAspectFillSize(param.getViewWidth(), param.getViewHeight(), width, height);

            // The filter returns a texture id, which is wrapped through TextureCache.get before
            // being stored as the current texture.
            param.setCurrentTexture(TextureCache.get(renderer.draw(param.getCurrentTexture().getId())));
            // 更新输入尺寸
            param.setViewSize(renderer.getOutputWidth(), renderer.getOutputHeight());
        }
    }
}
