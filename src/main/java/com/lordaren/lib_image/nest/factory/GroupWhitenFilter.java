/*
 * Wires the native slight whiten filter into the FilterBase hooks, passing the handle to each
 * matching slightWhiten call. It does not use the FilterBase default render. Instead it renders
 * through the filter's own slightWhitenFilterRender, with a viewport starting at the origin and
 * spanning the frame's width and height.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * Whiten pass of the slight beauty group. Two full-size working textures go in list order as
 * srcBaseBlur and skinMap.
 */
public class GroupWhitenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.slightWhitenFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.slightWhitenFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
                               int height, int flipY, int reversed) {
        return NESTImageFilterInterface.slightWhitenFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }

    /**
     * Reads indexes 0 and 1, which exist because getTextureCount returns 2. Swapping them would
     * swap the native's srcBaseBlur and skinMap.
     */
    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.slightWhitenFilterSetupTextures(nativeFilter, textures.get(0), textures.get(1));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.slightWhitenFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 2;
    }
}
