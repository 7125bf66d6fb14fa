/*
 * Wires the native retain whiten filter straight into BaseFilter rather than FilterBase, so it
 * supplies every hook itself. These are create, intensity, release, its own render call and one
 * working texture. Frames render through retainWhitenFilterRender, with a viewport starting at the
 * origin and spanning the frame's width and height.
 */
package com.lordaren.lib_image.nest.filter;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

/**
 * Whiten pass of RetainFilterGroup. Its one full-size working texture is the skin table.
 */
public class RetainWhitenFilter extends BaseFilter {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.retainWhitenFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.retainWhitenFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
                               int height, int flipY, int reversed) {
        return NESTImageFilterInterface.retainWhitenFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }

    /**
     * Index 0 is valid because getTextureCount returns 1.
     */
    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.retainWhitenFilterSetupTextures(nativeFilter, textures.get(0));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.retainWhitenFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 1;
    }

    /**
     * Both size hooks return the frame's own size, so the one working texture matches the input.
     * For example, a 720x1280 frame gets a 720x1280 texture.
     */
    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }
}
