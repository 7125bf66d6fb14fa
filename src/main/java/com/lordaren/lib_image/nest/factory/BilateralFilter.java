package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

/**
 * Clarity by a bilateral blur: the native bilateral clarity filter. It needs no working textures.
 */
public class BilateralFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.ClarityImprovementBilateralFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.ClarityImprovementBilateralFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ClarityImprovementBilateralFilterRelease(nativeFilter);
    }
}
