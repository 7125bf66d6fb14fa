package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * Clarity by a Gaussian blur: the native Gaussian clarity filter. It needs no working textures.
 */
public class GussianFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.ClarityImprovementGussianFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.ClarityImprovementGussianFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ClarityImprovementGussianFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 0;
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }
}
