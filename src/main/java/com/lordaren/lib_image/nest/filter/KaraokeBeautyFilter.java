/*
 * Native soften filter that uses three full-size working textures, passed in list order. Intensity
 * reaches native through the BaseFilter intensity hook, while sharpen is pushed straight to the
 * current handle by setupSharpen.
 */
package com.lordaren.lib_image.nest.filter;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

public class KaraokeBeautyFilter extends BaseFilter {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.KaraokeBeautyFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.KaraokeBeautyFilterSetupIntensity(nativeFilter, intensity);
    }

    protected void setupSharpen(float sharpen) {
        // The value goes directly to nativeFilter as it stands at call time, with no
        // intensityDirty flag involved. KaraokeFilterGroup calls this both right after
        // construction and on SHARPEN updates.
        NESTImageFilterInterface.KaraokeBeautyFilterSetupSharpen(nativeFilter, sharpen);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.KaraokeBeautyFilterRender(nativeFilter, inputTextureId, 0, 0,
                width, height, rotation, flipY, reversed);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        // Textures 0, 1 and 2 fill the native parameters in declaration order, and together they
        // match the count of 3 returned by getTextureCount.
        NESTImageFilterInterface.KaraokeBeautyFilterSetupTextures(nativeFilter, textures.get(0),
                textures.get(1), textures.get(2));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.KaraokeBeautyFilterRelease(nativeFilter);
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // The working textures match the source size, and textureIndex is ignored, so all three
        // textures are the same size.
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}
