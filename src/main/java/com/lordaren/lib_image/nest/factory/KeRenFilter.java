package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * 可人: the native Keren filter. Three full-size working textures go in list order as
 * grayMap, blurMap and srcMap; grayMap is both a temp and an assistance texture.
 */
public class KeRenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.KaraokeImageProcKerenFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.KaraokeImageProcKerenFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.KaraokeImageProcKerenFilterSetupTempTextures(nativeFilter, textures.get(0),
                textures.get(1));
        NESTImageFilterInterface.KaraokeImageProcKerenFilterSetupAssistanceTextures(nativeFilter, textures.get(2),
                textures.get(0));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.KaraokeImageProcKerenFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}
