package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * 婴儿粉: the native baby pink filter. It needs no working textures.
 */
public class YingErFenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.BabyPinkFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.BabyPinkFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.BabyPinkFilterRelease(nativeFilter);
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
