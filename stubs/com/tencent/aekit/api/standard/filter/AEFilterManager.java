/*
 * Stand-in for the camera-effects SDK (AEKit) filter chain: the SDK's beauty and transform
 * filters are native renderers that can't be had here. It keeps the chain's size, order and
 * levels, and draws each frame through unchanged, so the camera mode records the plain image.
 */
package com.tencent.aekit.api.standard.filter;

import com.tencent.ttpic.openapi.config.BeautyRealConfig;

import java.util.EnumMap;
import java.util.Map;

public class AEFilterManager {

    private final Map<BeautyRealConfig.TYPE, Integer> levels = new EnumMap<>(BeautyRealConfig.TYPE.class);
    private int[] order = new int[0];
    private int smoothLevel;
    private int width;
    private int height;
    private boolean initialized;

    public void initInGL(int width, int height) {
        this.width = width;
        this.height = height;
        initialized = true;
    }

    public void defineFiltersAndOrder(int... filters) {
        order = filters.clone();
    }

    /** Returns the texture the frame is in after the chain: here the input texture itself. */
    public int drawFrame(int textureId, boolean isFront, long timestamp) {
        return textureId;
    }

    public void setSmoothLevel(int level) {
        smoothLevel = level;
    }

    public void setBeautyOrTransformLevel(BeautyRealConfig.TYPE type, int level) {
        levels.put(type, level);
    }

    public void destroy() {
        initialized = false;
        levels.clear();
    }
}
