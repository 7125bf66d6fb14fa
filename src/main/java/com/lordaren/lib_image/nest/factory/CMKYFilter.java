package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * Clarity in CMYK: the native CMKY clarity filter. Two full-size working textures go in list
 * order as grayMap and blurMap.
 */
public class CMKYFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.ClarityCMKYFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.ClarityCMKYFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.ClarityCMKYFilterSetupTempTextures(nativeFilter, textures.get(0), textures.get(1));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ClarityCMKYFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 2;
    }
}
