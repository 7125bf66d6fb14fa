/*
 * Wires the native ST clarity filter into the FilterBase hooks. Create, intensity, texture binding
 * and release each pass the native handle to the matching NESTImageFilterInterface call. Frames
 * render through FilterBase's shared executeFilterRender.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

import java.util.List;

/**
 * Clarity improvement: the native ST clarity filter. Its one full-size working texture is the
 * stMap.
 */
public class ClarityImprovementFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.ClarityImprovementSTFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.ClarityImprovementSTFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        NESTImageFilterInterface.ClarityImprovementSTFilterSetupTextures(nativeFilter, textures.get(0));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ClarityImprovementSTFilterRelease(nativeFilter);
    }

    /**
     * Asks for one working texture, which is what lets bindTextures read index 0.
     */
    @Override
    protected int getTextureCount() {
        return 1;
    }
}
