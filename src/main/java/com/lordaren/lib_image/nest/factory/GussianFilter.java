package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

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
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ClarityImprovementGussianFilterRelease(nativeFilter);
    }
}
