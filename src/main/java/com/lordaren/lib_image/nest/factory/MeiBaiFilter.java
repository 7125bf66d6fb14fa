/*
 * Wires the native White filter into the FilterBase hooks, passing the handle to each matching
 * call. Frames render through FilterBase's shared executeFilterRender.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * 美白: the native white filter. Three full-size working textures go in list order as
 * grayMap, blurMap and srcMap.
 */
public class MeiBaiFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.KaraokeImageProcWhiteFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.KaraokeImageProcWhiteFilterSetupIntensity(nativeFilter, intensity);
    }

    /**
     * Textures 0 and 1 go in as the temp pair, and texture 2 alone goes in as the assistance
     * texture. All three indexes are valid because getTextureCount returns 3.
     */
    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.KaraokeImageProcWhiteFilterSetupTempTextures(nativeFilter, textures.get(0),
                textures.get(1));
        NESTImageFilterInterface.KaraokeImageProcWhiteFilterSetupAssistanceTextures(nativeFilter, textures.get(2));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.KaraokeImageProcWhiteFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}
