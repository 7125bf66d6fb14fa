package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * 玫瑰粉: the native rose pink filter. It needs no working textures.
 */
public class MeiGuiFenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.RosePinkFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.RosePinkFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.RosePinkFilterRelease(nativeFilter);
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
