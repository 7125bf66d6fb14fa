/*
 * Wires the native slight beauty filter into the FilterBase hooks, passing the handle to each
 * matching slightBeauty call. It does not use the FilterBase default render. Instead it renders
 * through the filter's own slightBeautyFilterRender, with a viewport starting at the origin and
 * spanning the frame's width and height.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * Soften pass of the slight beauty group. Three full-size working textures go in list order as
 * srcSharpen, blur and skinMask.
 */
public class GroupBeautyFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.slightBeautyFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.slightBeautyFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
                               int height, int flipY, int reversed) {
        return NESTImageFilterInterface.slightBeautyFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }

    /**
     * Indexes 0 to 2 are valid only because getTextureCount returns 3. The list order decides
     * which texture the native uses as each map, so reordering it swaps the maps.
     */
    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.slightBeautyFilterSetupTextures(nativeFilter, textures.get(0),
                textures.get(1), textures.get(2));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.slightBeautyFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}
